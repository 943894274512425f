package zennetix.onevpn.v3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import standin.StandInServers;
import zennetix.onevpn.v3.Activity.Home_Menu_Module.Home_Menu;
import zennetix.onevpn.v3.Activity.Splash_Module.Splash;
import zennetix.onevpn.v3.Ad_Module.Cache_Adds;
import zennetix.onevpn.v3.Background_Service.Api_Response_Service;
import zennetix.onevpn.v3.Constant.Constant;
import zennetix.onevpn.v3.cache.shared_prefrence;
import zennetix.onevpn.v3.fragment.Home_Screen;
import zennetix.onevpn.v3.ikev2_connect.VpnProfileControlActivity;
import zennetix.onevpn.v3.pojo.api_response_pojo;
import zennetix.onevpn.v3.utils.Singleton_Class;

/**
 * Each test runs the app as a new process would: the static state of the app and its libraries,
 * which outlives a test under Robolectric, starts as it does on Android.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Host host;

    @Before
    public void newProcess() throws ReflectiveOperationException {
        for (Class<?> type : new Class<?>[]{LocalBroadcastManager.class, Singleton_Class.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Splash.global_sharedPreferences = null;
        Api_Response_Service.response_model_from_api = null;
        VpnProfileControlActivity.mService = null;
        Constant.isEnableAutoConnect = true;
        Home_Screen.pay_done = false;
        Cache_Adds.nativeAd = null;
        StandInServers.serversFile = Paths.get("stubs/servers/servers.json");
        host = new Host();
    }

    /** Loads the panel's list as Splash does: the app's preferences, then the list service. */
    protected ArrayList<api_response_pojo> loadServers() {
        Splash.global_sharedPreferences = PreferenceManager.getDefaultSharedPreferences(host.app);
        host.app.startService(new Intent(host.app, Api_Response_Service.class).putExtra("user_case", 1));
        host.settle();
        until(() -> Splash.global_sharedPreferences.contains("My_Cache_List"));
        return Api_Response_Service.response_model_from_api;
    }

    /** Lets time pass until the condition holds, for five seconds at most. */
    protected void until(BooleanSupplier condition) {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            host.run(100);
        }
    }

    protected static api_response_pojo server(String country) {
        for (api_response_pojo server : Api_Response_Service.response_model_from_api) {
            if (server.getCountry().equals(country)) {
                return server;
            }
        }
        throw new AssertionError(country);
    }

    /** Opens Home with the given best server, its one-shot auto-connect already spent. */
    protected Activity openHome(api_response_pojo best) {
        shared_prefrence.storeValueToPreference(shared_prefrence.bestServer_after_calculation, best);
        Constant.isEnableAutoConnect = false;
        return host.start(new Intent(host.app, Home_Menu.class));
    }

    /** Home, connected to the given server by a tap on the home icon, the Connect screen closed. */
    protected Activity connectedHome(api_response_pojo server) {
        Activity home = openHome(server);
        click(R.id.home_fragment_icon);
        host.run(1500);
        host.top().finish();
        host.settle();
        return home;
    }

    protected void click(int id) {
        host.top().findViewById(id).performClick();
        host.settle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected void offline() {
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
