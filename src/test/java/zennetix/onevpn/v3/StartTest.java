package zennetix.onevpn.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;

import zennetix.onevpn.v3.Activity.Home_Menu_Module.Home_Menu;
import zennetix.onevpn.v3.Activity.Splash_Module.Splash;
import zennetix.onevpn.v3.cache.shared_prefrence;
import zennetix.onevpn.v3.pojo.api_response_pojo;

public class StartTest extends AppTest {

    @Test
    public void splashOpensHomeWithTheBestServerFromThePanel() {
        assertTrue(host.launch() instanceof Splash);
        host.run(6500);

        Activity home = host.top();
        assertTrue(home instanceof Home_Menu);
        api_response_pojo best = shared_prefrence.getBestServer_after_calculation();
        assertNotNull(best);
        assertEquals(best.getCountry(), ((TextView) home.findViewById(R.id.server_country)).getText().toString());
        assertEquals(5, shared_prefrence.getAllServers().size());
        SharedPreferences data = home.getSharedPreferences("DATA", 0);
        // The default here is true, so this passes only if false was actually stored.
        assertFalse(data.getBoolean("payment_status", true));
        assertEquals("127.0.0.1", data.getString("ip", ""));
    }
}
