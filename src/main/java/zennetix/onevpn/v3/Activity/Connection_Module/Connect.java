package zennetix.onevpn.v3.Activity.Connection_Module;

import android.os.Bundle;

import zennetix.onevpn.v3.Activity.Info_Activity;

/**
 * Shown by Home once the connection is up.
 */
public class Connect extends Info_Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showState("Connected");
    }
}
