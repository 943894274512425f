/*
 * Follows the IKEv2 connect path from Home. A tap on the home icon saves the best server's
 * address, user and certificate alias, connects, and opens the Connect screen. A second tap
 * confirms and disconnects, and a DISCONNECT intent to the control activity also ends the
 * connection. Offline taps are refused. The one-shot auto-connect on first resume fails over to
 * the next server once the first has failed for ten seconds, and stops when none is left.
 */
package zennetix.onevpn.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;

import java.nio.file.Paths;
import java.security.KeyStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.strongswan.android.logic.VpnStateService;

import standin.StandInServers;
import zennetix.onevpn.v3.Activity.Connection_Module.Connect;
import zennetix.onevpn.v3.Activity.Disconnect_Module.Disconnect;
import zennetix.onevpn.v3.Activity.Home_Menu_Module.Home_Menu;
import zennetix.onevpn.v3.Constant.Constant;
import zennetix.onevpn.v3.cache.shared_prefrence;
import zennetix.onevpn.v3.ikev2_connect.VpnProfileControlActivity;

public class ConnectTest extends AppTest {

    @Test
    public void tappingTheHomeIconConnectsToTheBestServer() throws Exception {
        loadServers();
        Activity home = openHome(server("Germany"));
        click(R.id.home_fragment_icon);

        // The label changes at once, before any simulated time passes.
        assertEquals("Connecting", text(home, R.id.play));
        SharedPreferences data = home.getSharedPreferences("DATA", 0);
        // Germany's address in the default list.
        assertEquals("127.0.0.2", data.getString("Ikev2_server_ip", ""));
        assertEquals("user1", data.getString("username_ipsec", ""));
        // The server certificate must sit in the local certificate store under the alias Home
        // saved.
        KeyStore store = KeyStore.getInstance("LocalCertificateStore");
        store.load(null, null);
        assertTrue(store.isCertificateEntry(data.getString("ikev2_decrypted_alias", "")));

        host.run(1500);
        assertEquals(VpnStateService.State.CONNECTED, host.vpn.getState());
        assertEquals("Connected", text(home, R.id.play));
        assertTrue(host.top() instanceof Connect);
        // The Connect screen's body is the best server's country.
        assertEquals("Germany", text(host.top(), R.id.info_body));
    }

    @Test
    public void tappingWhileConnectedAsksThenDisconnects() {
        loadServers();
        Activity home = connectedHome(server("Germany"));
        click(R.id.home_fragment_icon);

        // A tap while connected asks first; the positive button confirms the disconnect.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();

        assertEquals(VpnStateService.State.DISABLED, host.vpn.getState());
        assertEquals("Not Connected", text(home, R.id.play));
        assertTrue(host.top() instanceof Disconnect);
    }

    @Test
    public void aDisconnectRequestToTheControlScreenEndsTheConnectionAndClosesIt() {
        loadServers();
        connectedHome(server("Germany"));
        // The control activity handles the DISCONNECT action and finishes itself, leaving Home on
        // top.
        host.start(new Intent(host.app, VpnProfileControlActivity.class).setAction(VpnProfileControlActivity.DISCONNECT));

        assertEquals(VpnStateService.State.DISABLED, host.vpn.getState());
        assertTrue(host.top() instanceof Home_Menu);
    }

    @Test
    public void offlineTheIkev2TabShowsAToastAndDoesNotConnect() {
        loadServers();
        // Written before Home opens, so Home reads the IKEv2 tab when it starts.
        host.app.getSharedPreferences("DATA", 0).edit().putString("tab_name", "ikev2_connected").apply();
        Activity home = openHome(server("Germany"));
        offline();
        click(R.id.home_fragment_icon);

        assertEquals("Internet Is Required..!!", ShadowToast.getTextOfLatestToast());
        assertEquals(VpnStateService.State.DISABLED, host.vpn.getState());
        assertEquals("Not Connected", text(home, R.id.play));
    }

    @Test
    public void firstResumeAutoConnectsOnceAndFailsOverToTheNextServerAfterTenSeconds() {
        loadServers();
        // Stored directly instead of through openHome, so the auto-connect flag is still set when
        // Home first resumes.
        shared_prefrence.storeValueToPreference(shared_prefrence.bestServer_after_calculation, server("United States"));
        host.start(new Intent(host.app, Home_Menu.class));
        Activity home = host.top();

        assertFalse(Constant.isEnableAutoConnect);
        assertEquals("Connecting", text(home, R.id.play));
        // United States fails authentication within 9.5 seconds, and Home stays on top.
        host.run(9500);
        assertEquals(VpnStateService.ErrorState.AUTH_FAILED, host.vpn.getErrorState());
        assertTrue(host.top() instanceof Home_Menu);

        // Past the ten-second mark, France becomes the best server and connects.
        host.run(2000);
        assertEquals("France", shared_prefrence.getBestServer_after_calculation().getCountry());
        assertEquals(VpnStateService.State.CONNECTED, host.vpn.getState());
        assertTrue(host.top() instanceof Connect);
    }

    @Test
    public void failoverStopsWhenNoOtherServerIsLeftToTry() {
        // With this list, the failed server leaves no other to try, so after 10.5 seconds Home
        // stays disconnected.
        StandInServers.serversFile = Paths.get("src/test/resources/servers_one_failing.json");
        loadServers();
        Activity home = openHome(server("United States"));
        click(R.id.home_fragment_icon);
        host.run(10500);

        assertEquals("Not Connected", text(home, R.id.play));
        assertEquals(VpnStateService.State.DISABLED, host.vpn.getState());
    }
}
