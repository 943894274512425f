// Stand-in for the Google Mobile Ads request. There is no ad service here: a request carries
// nothing and is only built and passed to AdView.loadAd or InterstitialAd.load.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
