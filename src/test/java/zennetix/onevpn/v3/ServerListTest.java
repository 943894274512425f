package zennetix.onevpn.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import standin.StandInServers;
import zennetix.onevpn.v3.Background_Service.Api_Response_Service;
import zennetix.onevpn.v3.cache.shared_prefrence;
import zennetix.onevpn.v3.pojo.api_response_pojo;

public class ServerListTest extends AppTest {

    /**
     * Checks the server load. A receiver on "free_servers" collects what is broadcast, and the
     * tests read Api_Response_Service's static list and shared_prefrence's cache. Every server
     * gets a ping shown as digits and " ms", and the best server is the lowest ping. A missing or
     * empty servers file leaves the cached five in place.
     */
    @Test
    public void loadsPingsCachesAndBroadcastsTheServers() {
        List<Intent> broadcasts = new ArrayList<>();
        // The receiver is registered before loadServers, so the single broadcast is caught.
        LocalBroadcastManager.getInstance(host.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("free_servers"));

        loadServers();

        assertEquals(1, broadcasts.size());
        ArrayList<api_response_pojo> all = broadcasts.get(0).getParcelableArrayListExtra("allServers");
        assertEquals(5, all.size());
        assertEquals("Frankfurt", all.get(0).getCity());
        for (api_response_pojo server : all) {
            // The failure message is the latency itself, so a bad value names itself.
            assertTrue(server.latency_value, server.latency_value.matches("\\d+ ms"));
        }
        api_response_pojo best = broadcasts.get(0).getParcelableExtra("bestServer");
        assertEquals(best.getServer_ip(), shared_prefrence.getBestServer_after_calculation().getServer_ip());
        assertEquals(5, shared_prefrence.getAllServers().size());
        // The public address is also saved under "ip" in DATA.
        assertEquals("127.0.0.1", host.app.getSharedPreferences("DATA", 0).getString("ip", ""));
    }

    @Test
    public void bestServerIsTheLowestPingNotTheFirstInTheList() {
        StandInServers.serversFile = Paths.get("src/test/resources/servers_first_unreachable.json");
        loadServers();

        // The first server gets no answer and is given 10000 ms, so France with a lower ping is
        // chosen instead.
        assertEquals("10000 ms", Api_Response_Service.response_model_from_api.get(0).latency_value);
        assertEquals("France", shared_prefrence.getBestServer_after_calculation().getCountry());
    }

    @Test
    public void aFailingOrEmptyPanelFallsBackToTheCachedList() {
        loadServers();
        // One path names a file that does not exist and the other an empty file. Both must end
        // with the five cached servers.
        for (String answer : new String[]{"stubs/servers/missing.json", "src/test/resources/empty.json"}) {
            StandInServers.serversFile = Paths.get(answer);
            // Clearing the static list first means the wait proves the service refilled it.
            // Otherwise the old five would pass at once.
            Api_Response_Service.response_model_from_api = new ArrayList<>();
            host.app.startService(new Intent(host.app, Api_Response_Service.class).putExtra("user_case", 1));
            until(() -> Api_Response_Service.response_model_from_api.size() == 5);
            assertEquals(answer, 5, Api_Response_Service.response_model_from_api.size());
        }
    }
}
