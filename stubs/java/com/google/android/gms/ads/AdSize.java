// Stand-in for the ad SDK's banner size: the given width (dp) and a standard 50 dp banner height.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    private static final int ALTURA_BANNER_DP = 50;

    final int larguraDp;
    final int alturaDp;

    private AdSize(int larguraDp, int alturaDp) {
        this.larguraDp = larguraDp;
        this.alturaDp = alturaDp;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, ALTURA_BANNER_DP);
    }
}
