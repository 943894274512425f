/*
 * Drives the change-server screen from Home. The list shows every server with its city, latency
 * and load, and a radio on the current best server. Picking a row updates Home and either connects
 * or moves an existing connection. The refresh button reloads the list when online, refuses
 * offline, and asks before dropping a live connection. Each test starts from the server list that
 * loadServers reads.
 */
package zennetix.onevpn.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.strongswan.android.logic.VpnStateService;

import standin.StandInServers;
import zennetix.onevpn.v3.Activity.Change_Server_Module.Change_Server;
import zennetix.onevpn.v3.Activity.Home_Menu_Module.Home_Menu;
import zennetix.onevpn.v3.cache.shared_prefrence;

public class ChangeServerTest extends AppTest {

    private RecyclerView list() {
        return host.top().findViewById(R.id.recyclerView);
    }

    /**
     * Searches only the rows the RecyclerView has laid out, matching on the country text, and
     * fails naming the country when none matches.
     */
    private View row(String country) {
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.countryName)).getText().toString().equals(country)) {
                return row;
            }
        }
        throw new AssertionError(country);
    }

    @Test
    public void listsTheServersAndPickingOneMakesHomeFollow() {
        loadServers();
        Activity home = openHome(server("Germany"));
        click(R.id.location_address_layout);
        assertTrue(host.top() instanceof Change_Server);
        // Five rows are laid out, one per server of the default list.
        assertEquals(5, list().getChildCount());
        View germany = row("Germany");
        assertEquals("Frankfurt", ((TextView) germany.findViewById(R.id.city)).getText().toString());
        // The latency text comes from the ping and ends in " ms"; its value varies, so only the
        // suffix is checked.
        assertTrue(((TextView) germany.findViewById(R.id.latency)).getText().toString().endsWith(" ms"));
        assertEquals("20%", ((TextView) germany.findViewById(R.id.usage)).getText().toString());
        // Germany's radio is on because openHome stored Germany as the best server.
        assertTrue(((RadioButton) germany.findViewById(R.id.radioBtn)).isChecked());
        assertFalse(((RadioButton) row("France").findViewById(R.id.radioBtn)).isChecked());

        // Online and not connected, so the adapter sends its ikev2 broadcast and Home follows the
        // new best server.
        row("France").findViewById(R.id.parent_items).performClick();
        host.settle();

        assertTrue(host.top() instanceof Home_Menu);
        assertEquals("France", shared_prefrence.getBestServer_after_calculation().getCountry());
        assertEquals("France", text(home, R.id.server_country));
        // After 1.5 seconds of simulated time, Home has saved France's address and connected.
        host.run(1500);
        assertEquals("127.0.0.3", home.getSharedPreferences("DATA", 0).getString("Ikev2_server_ip", ""));
        assertEquals("Connected", text(home, R.id.play));
    }

    @Test
    public void pickingWhileConnectedMovesTheConnectionToThePickedServer() {
        loadServers();
        Activity home = connectedHome(server("Germany"));
        click(R.id.location_address_layout);
        // Connected now, so the pick goes out on the broadcast that moves the connection instead.
        row("France").findViewById(R.id.parent_items).performClick();
        host.settle();
        host.run(2000);
        assertEquals("127.0.0.3", home.getSharedPreferences("DATA", 0).getString("Ikev2_server_ip", ""));
        assertEquals(VpnStateService.State.CONNECTED, host.vpn.getState());
        // Closes the screen left on top, after which Home must be back on top.
        host.top().finish();
        host.settle();
        assertTrue(host.top() instanceof Home_Menu);

        // Nine more seconds show that the new connection holds and no failover replaces France.
        host.run(9000);
        assertEquals(VpnStateService.State.CONNECTED, host.vpn.getState());
        assertEquals("France", shared_prefrence.getBestServer_after_calculation().getCountry());
        assertEquals("Connected", text(home, R.id.play));
    }

    @Test
    public void refreshReloadsTheListOnlineAndRefusesOffline() {
        loadServers();
        openHome(server("Germany"));
        click(R.id.location_address_layout);
        // Later list loads read a file with two servers, the first of them unreachable.
        StandInServers.serversFile = Paths.get("src/test/resources/servers_first_unreachable.json");
        click(R.id.refreshButton);
        assertTrue(Change_Server.dialog_sync.isShowing());
        // Waits up to five seconds for the sync dialog to close before counting rows.
        until(() -> !Change_Server.dialog_sync.isShowing());
        assertEquals(2, list().getChildCount());

        offline();
        click(R.id.refreshButton);
        assertEquals("Internet Is Required..!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshWhileConnectedAsksFirstThenDisconnects() {
        loadServers();
        connectedHome(server("Germany"));
        click(R.id.location_address_layout);
        click(R.id.refreshButton);

        // Refresh while connected shows the prompt and keeps the VPN up until its OK button is
        // pressed.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Already Connected", ((TextView) prompt.findViewById(R.id.main_heading)).getText().toString());
        assertEquals(VpnStateService.State.CONNECTED, host.vpn.getState());
        prompt.findViewById(R.id.ok_btn).performClick();
        host.settle();
        assertEquals(VpnStateService.State.DISABLED, host.vpn.getState());
        assertTrue(Change_Server.dialog_sync.isShowing());
    }
}
