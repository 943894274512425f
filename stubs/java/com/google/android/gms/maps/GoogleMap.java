// Stand-in for the Google Maps map. Nothing is drawn here: it keeps the camera
// (target and zoom; it starts at 0,0 with zoom 0) and the circles added, so they can be read back.
// animateCamera moves at once, like moveCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private LatLng target = new LatLng(0, 0);
    private float zoom;
    private final List<CircleOptions> circles = new ArrayList<>();

    GoogleMap() {
    }

    public void setMapType(int type) {
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        if (update.zoom != null) {
            zoom = update.zoom;
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    /** Keeps the circle; unlike the real map this returns nothing. Read them with getCircles(). */
    public void addCircle(CircleOptions options) {
        circles.add(options);
    }

    public List<CircleOptions> getCircles() {
        return Collections.unmodifiableList(circles);
    }
}
