/*
 * The README's start: runs the app under Robolectric as a user would, through the Host stand-in.
 * It launches the app, waits while the splash screen runs and Home comes up (Home connects on its
 * own on first start), closes what opens above Home, and ends on Home. Every screen that comes up
 * is printed with its texts and saved as a PNG under target/screens.
 */
package host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import zennetix.onevpn.v3.Activity.Home_Menu_Module.Home_Menu;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class AndroidHost {

    @Test
    public void start() {
        Host host = new Host();
        host.report = true;
        host.launch();
        host.run(Long.getLong("host.millis", 10000));
        Activity top;
        while ((top = host.top()) != null && !(top instanceof Home_Menu)) {
            top.onBackPressed();
            host.settle();
        }
        host.print(top);
    }
}
