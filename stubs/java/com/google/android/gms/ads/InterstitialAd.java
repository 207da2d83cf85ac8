// Stand-in for Google Mobile Ads' InterstitialAd (ad service, not rebuilt): no ad is ever loaded
// here, so there is never one to show.
package com.google.android.gms.ads;

public class InterstitialAd {

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
