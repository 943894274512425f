// Stand-in for the OpenConnect app's preference helper. Here it keeps one flag, whether the user
// chose IKEv2 (true) or OpenConnect (false), in a SharedPreferences file of its own, so the choice
// outlives a restart. The flag is true until it is first set.
package app.openconnect.app;

import android.content.Context;
import android.content.SharedPreferences;

public class Sharedprefer {

    private static final String FILE = "openconnect_choice";
    private static final String KEY_IKEV2 = "isikev2";

    private final SharedPreferences prefs;

    public Sharedprefer(Context context) {
        prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public boolean isikev2() {
        return prefs.getBoolean(KEY_IKEV2, true);
    }

    public void isikev2(boolean value) {
        prefs.edit().putBoolean(KEY_IKEV2, value).apply();
    }
}
