// Stand-in for the Google Mobile Ads native ad. The app only names the type (of a cached ad that
// is never loaded here), so it is empty.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
}
