/*
 * Checks the IKEv2/OpenConnect choice on Home. Picking OpenConnect stores false in Sharedprefer
 * and opens MainActivity, which also opens again after a relaunch. While connected, the switch is
 * refused with a dialog, and the radio, the flag and the top screen stay unchanged.
 */
package zennetix.onevpn.v3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.openconnect.MainActivity;
import app.openconnect.app.Sharedprefer;
import zennetix.onevpn.v3.Activity.Home_Menu_Module.Home_Menu;

public class ProtocolTest extends AppTest {

    @Test
    public void choosingOpenConnectOpensItNowAndAtTheNextStart() {
        loadServers();
        openHome(server("Germany"));
        click(R.id.rd_openconnect);

        assertFalse(new Sharedprefer(host.app).isikev2());
        assertTrue(host.top() instanceof MainActivity);

        // The relaunch starts a fresh launcher activity. 6500 ms covers the splash, after which
        // the stored choice leads to MainActivity.
        host.launch();
        host.run(6500);
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void switchingIsRefusedWhileConnected() {
        loadServers();
        Activity home = connectedHome(server("Germany"));
        click(R.id.rd_openconnect);

        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        assertTrue(((RadioButton) home.findViewById(R.id.rd_ikev2)).isChecked());
        assertTrue(new Sharedprefer(host.app).isikev2());
        assertTrue(host.top() instanceof Home_Menu);
    }
}
