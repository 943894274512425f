// Stand-in for the Google Mobile Ads full-screen ad load callback. InterstitialAd.load here never
// calls it, since there is no ad service.
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd ad) {
    }
}
