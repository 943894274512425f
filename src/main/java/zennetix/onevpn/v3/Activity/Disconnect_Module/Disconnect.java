package zennetix.onevpn.v3.Activity.Disconnect_Module;

import android.os.Bundle;

import zennetix.onevpn.v3.Activity.Info_Activity;

/**
 * Shown by Home once the connection has ended.
 */
public class Disconnect extends Info_Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showState("Disconnected");
    }
}
