/*
 * Each method starts one info screen, either the About or the Privacy Policy activity, with an
 * explicit Intent built from the caller's context.
 */
package zennetix.onevpn.v3.utils;

import android.content.Context;
import android.content.Intent;

import zennetix.onevpn.v3.Activity.AboutActivity;
import zennetix.onevpn.v3.Activity.PrivacyPolicyActivity;

public class NavigationUtil {

    public static void AboutActivity(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    public static void PrivacyPolicyActivity(Context context) {
        context.startActivity(new Intent(context, PrivacyPolicyActivity.class));
    }
}
