/*
 * Shows the app name as the title, and a body with the version name and Setting's company, email,
 * website and contact, one per line, on the shared info screen.
 */
package zennetix.onevpn.v3.Activity;

import android.os.Bundle;

import zennetix.onevpn.v3.BuildConfig;
import zennetix.onevpn.v3.R;
import zennetix.onevpn.v3.SharedPref.Setting;

public class AboutActivity extends Info_Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show(getString(R.string.appName), "Version " + BuildConfig.VERSION_NAME
                + "\nCompany: " + Setting.company
                + "\nEmail: " + Setting.email
                + "\nWebsite: " + Setting.website
                + "\nContact: " + Setting.contact);
    }
}
