package zennetix.onevpn.v3;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;

import zennetix.onevpn.v3.Activity.Location_Module.Location;

public class LocationTest extends AppTest {

    /**
     * The getMapAsync callback in lookUp sets this field, and tests read it only after lookUp has
     * settled.
     */
    private GoogleMap map;

    /** Waits for the lookup to show the given city, then takes the map the screen drew on. */
    private void lookUp(Activity location, String city) {
        // The lookup answer arrives over the network, so the test waits on the city text before
        // taking the map.
        until(() -> text(location, R.id.current_city).equals(city));
        ((SupportMapFragment) ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.mapView))
                .getMapAsync(googleMap -> map = googleMap);
        // Settling runs the main looper, so the getMapAsync callback has filled map before
        // anything reads it.
        host.settle();
    }

    @Test
    public void showsTheServerLocationWhenConnectedAndThePublicIpLocationAfterARefresh() {
        loadServers();
        connectedHome(server("Germany"));
        click(R.id.loc_btn);
        Activity location = host.top();
        lookUp(location, "Frankfurt");
        assertEquals("My Location", text(location, R.id.local_ip));
        assertEquals("Frankfurt", text(location, R.id.current_city));
        assertEquals(50.1109, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(1, map.getCircles().size());
        assertEquals(50.1109, map.getCircles().get(0).getCenter().latitude, 1e-9);
        // A single circle of radius 200, centred on Frankfurt's latitude, marks the place.
        assertEquals(200, map.getCircles().get(0).getRadius(), 0);

        host.vpn.disconnect();
        click(R.id.loc_refresh);
        lookUp(location, "Ashburn");
        assertEquals("127.0.0.1", text(location, R.id.local_ip));
        assertEquals("Ashburn", text(location, R.id.current_city));
        assertEquals("Virginia", text(location, R.id.current_region));
        assertEquals("United States", text(location, R.id.current_country));
        assertEquals("20149", text(location, R.id.current_postal));
        assertEquals("39.0438", text(location, R.id.lat_value));
        assertEquals(39.0438, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void anAddressTheLookupDoesNotKnowLeavesTheFieldsEmpty() {
        loadServers();
        host.app.getSharedPreferences("DATA", 0).edit().putString("ip", "127.0.0.9").apply();
        Activity location = host.start(new Intent(host.app, Location.class));
        // The city text may already be empty before any answer, so waiting for "" alone could pass
        // too early. This second lets the answer come in first.
        host.run(1000);
        lookUp(location, "");
        assertEquals("127.0.0.9", text(location, R.id.local_ip));
        assertEquals("", text(location, R.id.current_city));
        // With no coordinates returned, the camera stays at latitude 0.
        assertEquals(0, map.getCameraPosition().target.latitude, 0);

    }
}
