/*
 * Shows, on a Google map and in six text fields, the coordinates, city, region, country and postal
 * code returned by a JSON geolocation lookup. onCreate reads the best server's city and IKEv2
 * address from shared_prefrence and a stored "ip" string from the "DATA" preferences, wires the
 * back and refresh icons, and asks the map fragment for its map. onMapReady stores the map and
 * starts the first lookup, and the refresh icon starts later ones through updatelocation.
 * zoomToCurrentPosition picks one of three request URLs from the VPN state, shows a progress
 * dialog, and queues a Volley GET whose callbacks move the camera, draw a circle, fill the fields
 * and close that dialog. The lifecycle methods close whatever dialog is still showing.
 */
package zennetix.onevpn.v3.Activity.Location_Module;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.openconnect.core.OpenVpnService;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;

import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesWithFallbackProvider;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import zennetix.onevpn.v3.Constant.Constant;
import zennetix.onevpn.v3.R;
import zennetix.onevpn.v3.cache.shared_prefrence;
import zennetix.onevpn.v3.ikev2_connect.VpnProfileControlActivity;
import zennetix.onevpn.v3.utils.Singleton_Class;

public class Location extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks {
    /**
     * Overwritten by each lookup whose lat and lon are not both the text "null".
     */
    LatLng latlong;
    /**
     * Read from the best server in onCreate and only logged there.
     */
    String my_server_city;
    Dialog dialog;
    // The last lookup's progress dialog, dismissed in onDestroy if the answer has not come.
    Dialog fetch_dialog;
    ProgressBar progress;
    TextView lat_value, long_value, current_city, current_region, current_country, current_postal, local_ip;
    /**
     * Appended to the lookup URL in the first branch of zoomToCurrentPosition, when isConnected
     * reports true.
     */
    String my_server_ip;
    ImageView back_button, loc_refresh;
    /**
     * Read from "payment_status" in onCreate, defaulting to false when the key is missing.
     */
    boolean premium_status_value_for_name_location;
    SharedPreferences Location_sharedPreference;
    /**
     * Stays null until onMapReady runs, so updatelocation does nothing before the map is ready.
     */
    protected GoogleMap map;
    LocationGooglePlayServicesWithFallbackProvider provider;
    private OpenVpnService OpenService;
    /**
     * Read once in onCreate. A later change to the "ip" preference is not seen until the activity
     * is created again.
     */
    String my_public_ip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The same private "DATA" file supplies both the payment flag and the stored "ip" string.
        Location_sharedPreference = getSharedPreferences("DATA", Context.MODE_PRIVATE);
        premium_status_value_for_name_location = Location_sharedPreference.getBoolean("payment_status", false);
        dialog = new Dialog(Location.this);
        try {
            // getBestServer_after_calculation is called up to three times. If any call throws, the
            // exception is printed and the server city and IP keep whatever values were already
            // set, null on a fresh activity.
            if (shared_prefrence.getBestServer_after_calculation() != null) {
                my_server_city = shared_prefrence.getBestServer_after_calculation().getCity();
                my_server_ip = shared_prefrence.getBestServer_after_calculation().getIkev2_ip();
                if (my_server_city != null) {
                    Log.d("best_Server_city", my_server_city);
                }
                if (my_server_ip != null) {
                    Log.d("server_ip", my_server_ip);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (Location_sharedPreference != null) {
                // Both the null check and the try exist for logging only. A missing key yields the
                // default passed here.
                my_public_ip = Location_sharedPreference.getString("ip", "");
                if (my_public_ip != null) {
                    Log.d("IP_VALUE", "" + my_public_ip);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        back_button = findViewById(R.id.back_button);
        loc_refresh = findViewById(R.id.loc_refresh);
        // The back icon behaves exactly like the system back button.
        back_button.setOnClickListener(v -> {
            onBackPressed();
        });
        lat_value = findViewById(R.id.lat_value);
        long_value = findViewById(R.id.long_value);
        local_ip = findViewById(R.id.local_ip);
        // Each tap starts a new lookup, with its own dialog and request.
        loc_refresh.setOnClickListener(v -> {
            updatelocation();
        });
        current_city = findViewById(R.id.current_city);
        current_region = findViewById(R.id.current_region);
        current_country = findViewById(R.id.current_country);
        current_postal = findViewById(R.id.current_postal);
        // Built with this activity as its context.
        provider = new LocationGooglePlayServicesWithFallbackProvider(this);
        // When the fragment is missing, onMapReady never runs and no lookup starts, because
        // onMapReady is the only automatic caller of zoomToCurrentPosition.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);
        if (mapFragment != null) {
            // Every branch registers the same callback, so loading the map does not depend on VPN
            // state. The state is checked again when zoomToCurrentPosition runs.
            if (VpnProfileControlActivity.isConnected()) {
                mapFragment.getMapAsync(this);
            } else {
                if (isVpnConnectionActive()) {
                    mapFragment.getMapAsync(this);
                } else {
                    mapFragment.getMapAsync(this);
                }
            }
        }

    }

    /**
     * Reached only from the refresh icon. It repeats the whole lookup against the map stored by
     * onMapReady rather than reusing latlong.
     */
    private void updatelocation() {
        if (map == null) {
            return;
        }
        // Initializes the Maps SDK with this activity before the camera is moved again.
        MapsInitializer.initialize(Location.this);
        zoomToCurrentPosition(map);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map must be kept in this field before the lookup starts, because updatelocation
        // reads it on later refreshes.
        map = googleMap;
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        zoomToCurrentPosition(map);
    }

    /**
     * Both callbacks have empty bodies to satisfy GoogleApiClient.ConnectionCallbacks, so
     * connection events cause no action here.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Chooses the lookup URL in this order: when VpnProfileControlActivity.isConnected() is true,
     * GEO_API_URI plus my_server_ip; otherwise, when isVpnConnectionActive finds a tunnel
     * interface, GEO_API_URI alone; otherwise, GEO_API_URI plus my_public_ip. Each branch repeats
     * the same dialog, parse and draw steps, so a change to one usually needs the same change in
     * the other two.
     */
    private void zoomToCurrentPosition(final GoogleMap maps_view) {
        if (VpnProfileControlActivity.isConnected()) {
            // This dialog and its progress bar are locals that shadow the fields of the same name.
            // The dismiss code in onPause and onStop works on the fields, so it does not reach the
            // dialogs opened here; onDestroy dismisses them through fetch_dialog.
            Dialog dialog = new Dialog(Location.this);
            // Keeps only the newest dialog. After several quick refreshes, onDestroy can reach the
            // last dialog only, and each older one is closed by its own request's callbacks.
            fetch_dialog = dialog;
            // Android requires window features to be requested before setContentView, so these two
            // calls cannot swap.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.fetch_loc);
            // The progress bar is looked up inside the dialog's own layout, not in the activity's
            // layout.
            ProgressBar progress = dialog.findViewById(R.id.imageDialog);
            progress.setVisibility(View.VISIBLE);
            // The user can close the dialog with back. The request still runs, and the later
            // isShowing checks skip the dismiss.
            dialog.setCancelable(true);
            // A finishing activity may no longer have a window that can host a dialog.
            if (!isFinishing()) {
                dialog.show();
            }
            // In this branch the IP row shows a fixed label instead of an address.
            if (my_server_ip != null) {
                local_ip.setText("My Location");
            }
            // The map is passed as maps_view and captured by the callbacks, so they draw on the
            // map that existed when the request started.
            JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, Constant.GEO_API_URI + my_server_ip, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Copies the response by printing it and parsing it again, so later reads
                        // work on a new JSONObject.
                        JSONObject objects = new JSONObject(String.valueOf(response));
                        // A missing key throws JSONException. The catch below closes the dialog and
                        // shows the same toast as a failed lookup.
                        String lat = objects.getString("lat");
                        String longitude = objects.getString("lon");
                        String country_name = objects.getString("country");
                        String city_name = objects.getString("city");
                        String region_name = objects.getString("regionName");
                        String Postal_Code = objects.getString("zip");
                        // The fallback runs only when both fields are the text "null". For
                        // example, "48.85" and "2.35" become LatLng(48.85, 2.35), while "null" and
                        // "null" lead to the toast below.
                        if (!(lat.equals("null") && longitude.equals("null"))) {
                            latlong = new LatLng(Double.parseDouble(lat), Double.parseDouble(longitude));
                            if (maps_view == null) {
                                return;
                            }
                            try {
                                MapsInitializer.initialize(Location.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The camera jumps to the point first, then animates to zoom level 14
                            // centered on it.
                            maps_view.moveCamera(CameraUpdateFactory.newLatLng(latlong));
                            maps_view.animateCamera(CameraUpdateFactory.newLatLngZoom(latlong, 14));
                            // Draws a 200 m circle with a 3 px red outline and a fill of alpha 70
                            // out of 255. Circles from earlier lookups are not removed here, so
                            // each refresh adds another one.
                            maps_view.addCircle(new CircleOptions().center(latlong).radius(200).strokeWidth(3).strokeColor(Color.RED)
                                    .fillColor(Color.argb(70, 150, 50, 50)));
                            // The raw strings from the response are shown, not the parsed doubles.
                            lat_value.setText(lat);
                            long_value.setText(longitude);
                            current_city.setText(city_name);
                            current_region.setText(region_name);
                            current_country.setText(country_name);
                            current_postal.setText(Postal_Code);
                            // Volley delivers listeners on the main thread by default, so
                            // runOnUiThread runs this block at once.
                            runOnUiThread(() -> {
                                try {
                                    // The isShowing check covers a dialog the user already
                                    // cancelled.
                                    if (!isFinishing() && dialog.isShowing()) {
                                        dialog.dismiss();
                                        progress.setVisibility(View.INVISIBLE);
                                    }
                                } catch (IllegalArgumentException ex) {
                                    ex.printStackTrace();
                                }
                            });
                        } else {
                            // Closes the dialog before the toast, so the message is not hidden
                            // behind the progress view.
                            runOnUiThread(() -> {
                                try {
                                    if (!isFinishing() && dialog.isShowing()) {
                                        dialog.dismiss();
                                        progress.setVisibility(View.INVISIBLE);
                                    }
                                } catch (IllegalArgumentException ex) {
                                    ex.printStackTrace();
                                }
                                Toast.makeText(Location.this, "Unable to connect to Location", Toast.LENGTH_SHORT).show();
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (!isFinishing() && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(Location.this, "Unable to connect to Location", Toast.LENGTH_SHORT).show();
                    }

                }
            }, (VolleyError error) -> {
                Toast.makeText(Location.this, "Unable to fetch location due to slow network problem .....", Toast.LENGTH_SHORT).show();
                try {
                    if (!isFinishing() && dialog.isShowing()) {
                        dialog.dismiss();
                        progress.setVisibility(View.INVISIBLE);
                    }
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
            });
            // Uses the app-wide queue from Singleton_Class. Requests from repeated refreshes run
            // independently, and nothing here cancels older ones.
            Singleton_Class.getInstance(Location.this).getRequestQueue().add(getRequest);
        } else {
            // Reached when isConnected is false but an up interface name matches a tunnel pattern.
            if (isVpnConnectionActive()) {
                Dialog dialog = new Dialog(Location.this);
                fetch_dialog = dialog;
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.fetch_loc);
                ProgressBar progress = dialog.findViewById(R.id.imageDialog);
                progress.setVisibility(View.VISIBLE);
                dialog.setCancelable(true);
                if (!isFinishing()) {
                    dialog.show();
                }
                if (my_public_ip != null) {
                    // Checks my_public_ip but shows the fixed label, the same as the first branch.
                    local_ip.setText("My Location");
                }
                // No address is appended, so the request goes to GEO_API_URI exactly as defined.
                JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, Constant.GEO_API_URI, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject objects = new JSONObject(String.valueOf(response));
                            String lat = objects.getString("lat");
                            String longitude = objects.getString("lon");
                            String country_name = objects.getString("country");
                            String city_name = objects.getString("city");
                            String region_name = objects.getString("regionName");
                            String Postal_Code = objects.getString("zip");
                            if (!(lat.equals("null") && longitude.equals("null"))) {
                                latlong = new LatLng(Double.parseDouble(lat), Double.parseDouble(longitude));
                                if (maps_view == null) {
                                    return;
                                }
                                try {
                                    MapsInitializer.initialize(Location.this);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                maps_view.moveCamera(CameraUpdateFactory.newLatLng(latlong));
                                maps_view.animateCamera(CameraUpdateFactory.newLatLngZoom(latlong, 14));
                                maps_view.addCircle(new CircleOptions().center(latlong).radius(200).strokeWidth(3).strokeColor(Color.RED)
                                        .fillColor(Color.argb(70, 150, 50, 50)));
                                lat_value.setText(lat);
                                long_value.setText(longitude);
                                current_city.setText(city_name);
                                current_region.setText(region_name);
                                current_country.setText(country_name);
                                current_postal.setText(Postal_Code);
                                runOnUiThread(() -> {
                                    try {
                                        if (!isFinishing() && dialog.isShowing()) {
                                            dialog.dismiss();
                                            progress.setVisibility(View.INVISIBLE);
                                        }
                                    } catch (IllegalArgumentException ex) {
                                        ex.printStackTrace();
                                    }
                                });
                            } else {
                                runOnUiThread(() -> {
                                    try {
                                        if (!isFinishing() && dialog.isShowing()) {
                                            dialog.dismiss();
                                            progress.setVisibility(View.INVISIBLE);
                                        }
                                    } catch (IllegalArgumentException ex) {
                                        ex.printStackTrace();
                                    }
                                    Toast.makeText(Location.this, "Unable to connect to Location", Toast.LENGTH_SHORT).show();
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (!isFinishing() && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            Toast.makeText(Location.this, "Unable to connect to Location", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, (VolleyError error) -> {
                    Toast.makeText(Location.this, "Unable to fetch location due to slow network problem .....", Toast.LENGTH_SHORT).show();
                    try {
                        if (!isFinishing() && dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            if (progress != null) {
                                progress.setVisibility(View.INVISIBLE);
                            }
                        }
                    } catch (IllegalArgumentException ex) {
                        ex.printStackTrace();
                    }
                });
                Singleton_Class.getInstance(Location.this).getRequestQueue().add(getRequest);
            } else {
                // Reached when neither VPN check reports a connection.
                Dialog dialog = new Dialog(Location.this);
                fetch_dialog = dialog;
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.fetch_loc);
                ProgressBar progress = dialog.findViewById(R.id.imageDialog);
                progress.setVisibility(View.VISIBLE);
                dialog.setCancelable(true);
                if (!isFinishing()) {
                    dialog.show();
                }
                if (my_public_ip != null) {
                    // Only this branch shows the stored address itself in the IP row.
                    local_ip.setText(my_public_ip);
                }
                // Logs the exact URL requested, which helps compare it with the response logged
                // below.
                Log.d("Response_location_sss", Constant.GEO_API_URI + my_public_ip);
                JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, Constant.GEO_API_URI + my_public_ip, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Logs the whole response before parsing, so a failed parse can be matched
                        // to its input.
                        Log.d("Response_location", "" + response);
                        try {
                            JSONObject objects = new JSONObject(String.valueOf(response));
                            String lat = objects.getString("lat");
                            String longitude = objects.getString("lon");
                            String country_name = objects.getString("country");
                            String city_name = objects.getString("city");
                            String region_name = objects.getString("regionName");
                            String Postal_Code = objects.getString("zip");
                            if (!(lat.equals("null") && longitude.equals("null"))) {
                                latlong = new LatLng(Double.parseDouble(lat), Double.parseDouble(longitude));
                                if (maps_view == null) {
                                    return;
                                }
                                try {
                                    MapsInitializer.initialize(Location.this);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                maps_view.moveCamera(CameraUpdateFactory.newLatLng(latlong));
                                maps_view.animateCamera(CameraUpdateFactory.newLatLngZoom(latlong, 14));
                                maps_view.addCircle(new CircleOptions().center(latlong).radius(200).strokeWidth(3).strokeColor(Color.RED)
                                        .fillColor(Color.argb(70, 150, 50, 50)));
                                lat_value.setText(lat);
                                long_value.setText(longitude);
                                current_city.setText(city_name);
                                current_region.setText(region_name);
                                current_country.setText(country_name);
                                current_postal.setText(Postal_Code);
                                runOnUiThread(() -> {
                                    try {
                                        if (!isFinishing() && dialog.isShowing()) {
                                            dialog.dismiss();
                                            progress.setVisibility(View.INVISIBLE);
                                        }
                                    } catch (IllegalArgumentException ex) {
                                        Log.d("JSONException2222222222" , ""+ex.getMessage());
                                        ex.printStackTrace();
                                    }
                                });
                            } else {
                                // Does the same as the lambdas in the other branches, written as
                                // an anonymous Runnable.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (!isFinishing() && dialog.isShowing()) {
                                                dialog.dismiss();
                                                progress.setVisibility(View.INVISIBLE);
                                            }
                                        } catch (IllegalArgumentException ex) {
                                            ex.printStackTrace();
                                        }
                                        Toast.makeText(Location.this, "Unable to connect to Location", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // Logs the parse error's message before the stack trace, then shows
                            // the same toast as a failed lookup.
                            Log.d("JSONException",""+e.getMessage());
                            e.printStackTrace();
                            if (!isFinishing() && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            Toast.makeText(Location.this, "Unable to connect to Location", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, (VolleyError error) -> {
                    // Shows the same slow-network toast as the other two branches.
                    Toast.makeText(Location.this, "Unable to fetch location due to slow network problem .....", Toast.LENGTH_SHORT).show();
                    try {
                        if (!isFinishing() && dialog.isShowing()) {
                            dialog.dismiss();
                            progress.setVisibility(View.INVISIBLE);
                        }
                    } catch (IllegalArgumentException ex) {
                        Log.d("JSONException3333",""+ex.getMessage());
                        ex.printStackTrace();
                    }
                });
                // Queued like the other branches. Only the URL and the text shown in the IP row
                // differ.
                Singleton_Class.getInstance(Location.this).getRequestQueue().add(getRequest);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Closing the newest lookup dialog before super.onDestroy keeps it from outliving the
        // activity's window.
        if (fetch_dialog != null && fetch_dialog.isShowing()) {
            fetch_dialog.dismiss();
        }
        // The dialog field is set to null after dismissing, so a second lifecycle call skips it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
            if (progress != null) {
                progress.setVisibility(View.INVISIBLE);
            }
        }
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Handles the dialog field only. Lookup dialogs stay open across onStop, and onDestroy
        // closes them through fetch_dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
            if (progress != null) {
                progress.setVisibility(View.INVISIBLE);
            }
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        try {
            // Runs only when the activity is not finishing. When it is finishing, onStop and
            // onDestroy close the dialog field instead.
            if (!this.isFinishing()) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    // Clearing the field here means onStop and onDestroy find nothing left to
                    // close.
                    dialog = null;
                    if (progress != null) {
                        progress.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        super.onPause();
    }

    // Reports a VPN as active when an up interface name looks like a tunnel (tun, ppp, pptp).
    public static boolean isVpnConnectionActive() {
        // Holds the name of the most recent interface that was up. A down interface does not
        // change it, so the test below then re-checks the previous name.
        String iface = "";
        try {
            // Walks every interface in the order getNetworkInterfaces returns them and stops at
            // the first match.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp())
                    iface = networkInterface.getName();
                Log.d("DEBUG", "IFACE NAME: " + iface);
                // A substring test, so names like "tun0" or "ppp0" match. For example, with lo,
                // wlan0 and tun0 all up, it returns true when it reaches tun0.
                if (iface.contains("tun") || iface.contains("ppp") || iface.contains("pptp")) {
                    return true;
                }
            }
        } catch (SocketException e1) {
            e1.printStackTrace();
        }
        return false;
    }
}
