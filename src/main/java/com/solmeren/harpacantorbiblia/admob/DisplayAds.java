/*
 * Declares the ad operations that callers use: banners placed in an activity's layout, an
 * interstitial shown before moving to a next screen, setting the context, and starting or
 * replacing the held interstitial; AdmobMonetization implements it.
 */
package com.solmeren.harpacantorbiblia.admob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public interface DisplayAds{

     AdView showBanner(Activity actualActivity, int idStringCodeAds);
     AdView showBanner(Activity activity, LinearLayout adsLayout, int idStringCodeAds);

     void showBannerIntersticial(Intent nextIntent);

     void showBannerIntersticial(Activity activity, Intent nextIntent);

     DisplayAds config(Context context);

     void initIntersticial();

     void setIntersticial(InterstitialAd interstitialAd);
}
