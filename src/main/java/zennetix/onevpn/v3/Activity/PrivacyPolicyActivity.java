/*
 * Opens the shared info screen titled "Privacy Policy", with the privacy_policy string resource as
 * its body.
 */
package zennetix.onevpn.v3.Activity;

import android.os.Bundle;

import zennetix.onevpn.v3.R;

public class PrivacyPolicyActivity extends Info_Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show("Privacy Policy", getString(R.string.privacy_policy));
    }
}
