// Stand-in for the ad SDK's load error: the stand-in never fails to load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
