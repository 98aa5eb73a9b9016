// Stand-in for the ad SDK's banner view: no network; a plain grey bar with the word "Anúncio".
// loadAd reports onAdLoaded later on the main looper, to the listener set by then.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    private AdListener adListener;
    private String adUnitId;
    private boolean destruido;

    public AdView(Context context) {
        super(context);
        setText("Anúncio");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
    }

    public void setAdSize(AdSize adSize) {
        float densidade = getResources().getDisplayMetrics().density;
        setWidth((int) (adSize.larguraDp * densidade));
        setHeight((int) (adSize.alturaDp * densidade));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destruido && adListener != null) adListener.onAdLoaded();
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destruido = true;
        adListener = null;
    }
}
