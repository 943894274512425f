// Stand-in for the Google Maps initializer. There is no renderer to set up here, so it does
// nothing and reports success (0).
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer {

    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return 0;
    }
}
