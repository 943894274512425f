// Stand-in for the Google Mobile Ads banner size. Only the one size the app names exists, and
// it carries nothing, since no banner is ever drawn here.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize LARGE_BANNER = new AdSize();

    private AdSize() {
    }
}
