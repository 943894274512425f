// Stand-in for the location library's provider. The app only makes one and never asks it for a
// location, so it does nothing.
package io.nlopez.smartlocation.location.providers;

import android.content.Context;

public class LocationGooglePlayServicesWithFallbackProvider {

    public LocationGooglePlayServicesWithFallbackProvider(Context context) {
    }
}
