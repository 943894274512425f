package zennetix.onevpn.v3.Ad_Module;

import android.os.Bundle;

import zennetix.onevpn.v3.Activity.Info_Activity;

/**
 * Full screen for the cached native ad (Cache_Adds.nativeAd).
 */
public class Ad extends Info_Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show("Ad", "");
    }
}
