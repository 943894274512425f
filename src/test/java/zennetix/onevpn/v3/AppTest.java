package zennetix.onevpn.v3;

import java.nio.file.Paths;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import standin.StandInServers;
import zennetix.onevpn.v3.Activity.Splash_Module.Splash;
import zennetix.onevpn.v3.Background_Service.Api_Response_Service;
import zennetix.onevpn.v3.Constant.Constant;
import zennetix.onevpn.v3.fragment.Home_Screen;
import zennetix.onevpn.v3.ikev2_connect.VpnProfileControlActivity;

/**
 * Each test runs the app as a new process would: the app's static state, which outlives a test
 * under Robolectric, starts as it does on Android.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Host host;

    @Before
    public void newProcess() {
        Splash.global_sharedPreferences = null;
        Api_Response_Service.response_model_from_api = null;
        VpnProfileControlActivity.mService = null;
        Constant.isEnableAutoConnect = true;
        Home_Screen.pay_done = false;
        StandInServers.serversFile = Paths.get("stubs/servers/servers.json");
        host = new Host();
    }
}
