/*
 * Drives the Home screen through Host: each test loads the servers, opens Home on a chosen server
 * and checks what the screen shows. It also checks how Home reacts to a "custom-message" broadcast
 * naming a country, and how it formats the traffic counts set through ShadowTrafficStats. Call
 * Host.settle or Host.run after each action that posts work or finishes a screen, because Host
 * only runs the main looper and swaps activities inside those calls.
 */
package zennetix.onevpn.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

import standin.StandInServers;
import zennetix.onevpn.v3.Activity.Change_Server_Module.Change_Server;

public class HomeTest extends AppTest {

    @Test
    public void showsTheStatusTheBestServerAndTheVersionDialog() {
        loadServers();
        Activity home = openHome(server("Germany"));

        assertEquals("Not Connected", text(home, R.id.play));
        assertEquals(View.VISIBLE, home.findViewById(R.id.animationView_connect).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.animationView_connected).getVisibility());
        assertEquals("Germany", text(home, R.id.server_country));
        assertNotNull(((ImageView) home.findViewById(R.id.flag_icon)).getDrawable());
        // ShadowDialog.getLatestDialog returns the last dialog made, which here is the version
        // dialog Home opens on start.
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("Version Name 4.0.0", ((TextView) update.findViewById(R.id.t2)).getText().toString());
    }

    @Test
    public void anUnknownCountryFromTheServerScreenShowsAToastAndTheUsFlag() {
        loadServers();
        Activity home = openHome(server("Germany"));
        // The location row starts Change_Server. Finishing it and settling lets Host pop it and
        // resume Home, so Home is on top before the broadcast.
        click(R.id.location_address_layout);
        assertTrue(host.top() instanceof Change_Server);
        host.top().finish();
        host.settle();

        // The ValueId extra names the picked country. The test expects a country missing from the
        // list to give a toast and put USA_1 in the country field.
        LocalBroadcastManager.getInstance(host.app).sendBroadcast(new Intent("custom-message").putExtra("ValueId", "Atlantis"));
        host.settle();

        assertEquals("Cant Connect , Please Try Again..!!", ShadowToast.getTextOfLatestToast());
        assertEquals("USA_1", text(home, R.id.server_country));

        // Recreated, as on a configuration change, Home still handles each broadcast once.
        home.recreate();
        host.settle();
        LocalBroadcastManager.getInstance(host.app).sendBroadcast(new Intent("custom-message").putExtra("ValueId", "Atlantis"));
        host.settle();
        // Two toasts in all means the recreated Home handled the second broadcast once. An extra
        // handler on the old instance would raise the count.
        assertEquals(2, ShadowToast.shownToastCount());
        // This uses host.top() rather than home, because recreate puts a new instance behind the
        // same controller.
        assertEquals("USA_1", text(host.top(), R.id.server_country));
    }

    @Test
    public void aBestServerWithoutCountryFallsBackToTheFirstServerEvenIfItsFlagIsUnknown() {
        // In this file the best server has an empty country, so the test only checks that Home
        // comes up through the fallback.
        StandInServers.serversFile = Paths.get("src/test/resources/servers_unknown_country.json");
        loadServers();
        Activity home = openHome(server(""));

        assertEquals("Not Connected", text(home, R.id.play));
    }

    @Test
    public void whileConnectedTheTrafficFiguresUpdateEverySecondInTheirUnits() {
        loadServers();
        Activity home = connectedHome(server("Germany"));
        // The totals are 3145728 bytes received and 1536 sent. One second of ten 100 ms looper
        // steps lets the one-second update tick run.
        ShadowTrafficStats.setTotalRxBytes(3 * 1024 * 1024);
        ShadowTrafficStats.setTotalTxBytes(1536);
        host.run(1000);
        assertEquals("3 MBs", text(home, R.id.down_speed) + text(home, R.id.down_speed_type));
        // 1536 bytes is 1.5 KB yet shows as 1, so the fraction is dropped.
        assertEquals("1 KBs", text(home, R.id.upload_speed) + text(home, R.id.upload_speed_type));

        // Opening the menu pauses Home, and Host also stops it unless the menu is translucent.
        // Closing the menu brings Home back, so the figures must keep updating after that return.
        click(R.id.menu_icon);
        click(R.id.cross_icon);
        host.run(300);
        ShadowTrafficStats.setTotalRxBytes(3 * 1024 * 1024 + 1024 * 1024 * 1024);
        host.run(1000);
        // Only 1 GiB was added since the last tick, and it shows as 1 GB, so each figure is the
        // change since the previous reading. The send total did not change, which gives 0 bytes.
        assertEquals("1 GBs", text(home, R.id.down_speed) + text(home, R.id.down_speed_type));
        assertEquals("0 bytes", text(home, R.id.upload_speed) + text(home, R.id.upload_speed_type));
    }
}
