package zennetix.onevpn.v3.Activity.Disconnect_Module;

import android.os.Bundle;

import zennetix.onevpn.v3.Activity.Info_Activity;
import zennetix.onevpn.v3.cache.shared_prefrence;
import zennetix.onevpn.v3.pojo.api_response_pojo;

/**
 * Shown by Home once the connection has ended.
 */
public class Disconnect extends Info_Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api_response_pojo server = shared_prefrence.getBestServer_after_calculation();
        show("Disconnected", server != null ? server.getCountry() : "");
    }
}
