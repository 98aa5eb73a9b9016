/*
 * Shows AdMob banners and interstitials only while UserPreferences reports the app as free,
 * through one shared instance that remembers the current activity, the context and the pending
 * next screen. A banner gets an adaptive anchored size from the screen width, loads with a
 * consent-aware request, and joins its LinearLayout only once loaded; building one also starts an
 * interstitial load if none is held. A loaded interstitial is shown at most once per two minutes;
 * after it closes or fails to show, the stored next Intent starts and another ad is requested.
 */
package com.solmeren.harpacantorbiblia.admob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.solmeren.harpacantorbiblia.R;
import com.solmeren.harpacantorbiblia.util.UserPreferences;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class AdmobMonetization implements DisplayAds{

    private static final String FIREBASE_CONFIG = "app_config";
    public static final String TEST_DEVICE = "F3B7772E97D1A1E3755FEBB2C07DCE24";
    private static final String TAG = "ADSENSE|ADMOB";

    private static AdmobMonetization instance;
    private Context context;
    private Activity actMain;

    /**
     * Time in milliseconds of the last interstitial shown; starting at 0 lets the first loaded ad
     * pass the two-minute check.
     */
    private Long ultimaMostragem = 0L;
    private Boolean showIntersticial = true;
    /**
     * Screen to open after the interstitial closes or fails to show; the full-screen callbacks
     * read it, and each showBannerIntersticial call replaces it, including with null.
     */
    private Intent nextIntent;

    private HashMap<String, Object> firebaseDefaults = new HashMap<>();
    private Map mapaAds = new HashMap<>();
    /**
     * Null until a load succeeds, and set back to null after the ad closes or fails to show, which
     * lets the next request start a new load.
     */
    private InterstitialAd interstitialAd=null;
    private static boolean isInitMediation=false;

    private AdmobMonetization(){}

    /**
     * Lazily created shared instance; setContext or config must run before any method that starts
     * activities, reads consent or loads an interstitial.
     */
    public static AdmobMonetization getInstance(){
        if(instance==null) instance = new AdmobMonetization();
        return instance;
    }


    /**
     * Returns this so the call can be chained after getInstance.
     */
    public AdmobMonetization setContext(Context context){
        this.context = context;
        return this;
    }

    /**
     * Returns null without touching any layout when the app is not free; otherwise the view with
     * id ads in the activity's layout becomes the banner container.
     */
    public AdView showBanner(Activity actMain, int idStringCodeAds){
        if (!UserPreferences.isAppFree(actMain)) return null;
        this.actMain = actMain;
        LinearLayout adsLayout = actMain.findViewById(R.id.ads);
        return bannerDefault(actMain, actMain.getResources().getString(idStringCodeAds), adsLayout);
    }

    /**
     * Same as the overload above, but the caller chooses the container layout.
     */
    public AdView showBanner(Activity actMain, LinearLayout linearLayout, int idStringCodeAds){

        if (!UserPreferences.isAppFree(actMain)) return null;
        this.actMain = actMain;
        return bannerDefault(actMain, actMain.getResources().getString(idStringCodeAds), linearLayout);
    }

    /*
    Utilizando o intersticial
        passando a referencia e chamando o método
        InterticialAd.show();
     */


    private void createIntersticialAd(Activity activity){
        // Only starts a load when no interstitial is held; records the activity, which getAdSize
        // and the one-argument showBannerIntersticial later use.
        if(interstitialAd==null ){
            this.actMain = activity;
            requestNewIntersticalAd();
        }
    }

    /**
     * Uses the activity stored by the last banner or interstitial call, which is null if none was
     * made yet.
     */
    @Override public void showBannerIntersticial(Intent nextActivity){ showBannerIntersticial(actMain, nextActivity); }

    @Override
    public void showBannerIntersticial(Activity actualActivity, Intent nextActivity) {

        // Paid users skip the ad and go straight to the next screen, started from the stored
        // context rather than the given activity.
        if(!UserPreferences.isAppFree(context)){
           if(nextActivity!=null) context.startActivity(nextActivity);
           return;
        }

        // Becomes true only after show is called; the next Intent is then left to the dismiss or
        // failure callback, so it is not started twice.
        boolean clicked = false;
        System.out.println("Pediu pra mostrar intersticial" + interstitialAd);
        this.actMain = actualActivity;
        this.nextIntent = nextActivity;

        try {

            if(interstitialAd!=null ){

                Calendar c = Calendar.getInstance();
                // 1000*60*2 is 120000 ms; with the last ad at t=0, a request at t=90000 skips the
                // ad and opens the next screen directly, while one at t=130000 shows it.
                if((c.getTimeInMillis() - ultimaMostragem) > (1000*60*2) ){

                    interstitialAd.show(actualActivity);
                    clicked = true;
                    ultimaMostragem = Calendar.getInstance().getTimeInMillis();

                }
            }else{
                // No ad is ready, so one is loaded for later and the next screen opens right away
                // below.
                createIntersticialAd(actualActivity);
            }
        }catch (Exception e){
            // If show throws, clicked is still false, so the next screen still opens below.
            Log.e(TAG, "Erro ao mostrar intersticial");
        }

        if(!clicked && nextActivity!=null) context.startActivity(nextActivity);
    }

    /**
     * Same effect as setContext, but returns the interface type.
     */
    @Override
    public DisplayAds config(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Needs actMain to be set, since it reads that activity's display.
     */
    private AdSize getAdSize() {

        // Determine the screen width (less decorations) to use for the ad width.
        Display display = actMain.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The adaptive banner takes its width in density-independent pixels; for example, 1080 px
        // at density 2.75 gives (int) 392.7 = 392 dp.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(actMain, adWidth);
    }


    /**
     * Starts an interstitial load without showing a banner; it uses the stored context, so that
     * must be set first.
     */
    @Override public void initIntersticial() {
        requestNewIntersticalAd();
    }


    /**
     * The banner is attached to the layout only in onAdLoaded, so a failed load leaves the
     * layout's current content in place.
     */
    private AdView bannerDefault(Activity actualActivity, String token, LinearLayout layout){

        this.actMain = actualActivity;
        Bundle extras = new Bundle();
        verificarConsentStatus(extras);

        // getAdSize reads actMain, so actMain must be assigned above before this call.
        AdSize adSize = getAdSize();

        AdView adView = new AdView(actualActivity);
        // Only the latest activity's banner is kept, so earlier activities are not held forever.
        mapaAds.clear();
        mapaAds.put(actualActivity, adView);

        adView.setAdSize(adSize);
        adView.setAdUnitId(token);

        AdRequest request = adRequest();

        // Start loading the ad.
        adView.loadAd(request);
        adView.setAdListener(adListener(adView, layout));

        // A banner screen also preloads an interstitial, so one may be ready by the next
        // showBannerIntersticial.
        if(interstitialAd==null) {
            createIntersticialAd(actualActivity);
        }

        return adView;
    }

    /**
     * Loads an interstitial asynchronously with R.string.banner_intersticial as the unit id; on
     * success the callback stores it and installs full-screen callbacks that open the next screen
     * and reload.
     */
    private void requestNewIntersticalAd() {

        if(interstitialAd!=null) return;

        InterstitialAdLoadCallback adLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);

                // Stored through getInstance, which returns this same object when it was created
                // that way.
                AdmobMonetization.getInstance().setIntersticial(interstitialAd);

                // The close path and the failed-to-show path both start nextIntent, clear the held
                // ad and request another.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        System.out.println("Intersticial Failled");
                        // As after a closed ad: the next screen opens and a new ad is loaded.
                        if(nextIntent!=null) context.startActivity(nextIntent);
                        AdmobMonetization.getInstance().setIntersticial(null);
                        requestNewIntersticalAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        System.out.println("Intersticial showed");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        if(nextIntent!=null) context.startActivity(nextIntent);
                        System.out.println("Intersticial Closed");

                        AdmobMonetization.getInstance().setIntersticial(null);
                        requestNewIntersticalAd();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        System.out.println("Intersticial mostrado");
                    }

                });
                Log.i(TAG, "Intersticial: onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // The field stays null after a failed load, so a later banner or interstitial call
                // retries.
                interstitialAd = null;
            }
        };

        if(interstitialAd==null) {
            AdRequest interticialRequest = adRequest();
            InterstitialAd.load(context,
                    context.getString(R.string.banner_intersticial), interticialRequest, adLoadCallback);
        }

    }

    /**
     * Banner and interstitial requests are both built here, so the saved consent choice is added
     * to each one through the AdMobAdapter extras.
     */
    private AdRequest adRequest(){
        Bundle extras = new Bundle();
        verificarConsentStatus(extras);
        return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
    }

    @Override
    public void setIntersticial(InterstitialAd interstitialAd){
        this.interstitialAd = interstitialAd;
    }

    /**
     * Reads the saved consent ordinal, defaulting to 0, and adds npa=1 only when it equals
     * NON_PERSONALIZED; any other value leaves the extras empty, so ads stay personalized.
     */
    private void verificarConsentStatus(Bundle extras){
        int consentStatusOrdinal = UserPreferences.getInt(context, "KEY_ADMOB_CONSENT_STATUS", 0);
        if (consentStatusOrdinal == ConsentStatus.NON_PERSONALIZED.ordinal()) {
            Log.i(getClass().getSimpleName(), "Loading Non Personalized ADS");
            extras.putString("npa", "1");
        } else {
            Log.i(getClass().getSimpleName(), "Loading Personalized ADS");
        }
    }

    /**
     * Only onAdLoaded acts: it clears the container before adding the banner, so a newer banner
     * replaces the earlier view instead of stacking.
     */
    private AdListener adListener(View adView, LinearLayout layout) {
        return new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                layout.removeAllViewsInLayout();
                layout.addView(adView);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        };
    }

}
