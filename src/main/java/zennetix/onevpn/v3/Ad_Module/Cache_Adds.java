package zennetix.onevpn.v3.Ad_Module;

import com.google.android.gms.ads.nativead.NativeAd;

public class Cache_Adds {

    // A native ad loaded ahead of time; Home opens the Ad screen while one is cached.
    public static NativeAd nativeAd;
}
