// Stand-in for the ad SDK's error: the stand-in never fails, so it carries nothing.
package com.google.android.gms.ads;

public class AdError {
}
