/*
 * Stand-in for the Android system's part when the app runs under Robolectric: the activity and
 * service managers and the clock. It starts the stand-in servers, creates and starts every
 * service the app starts, hands every binding to VpnStateService that one service's binder,
 * answers the VPN consent as granted, brings up every activity the app starts (stopping the one
 * below unless the new one is translucent, restarting it when the top one finishes) and moves
 * the main looper's clock in step with real time, so posted delays run and network answers
 * arrive. The README's start and the tests drive the app through it.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowVpnService;
import org.strongswan.android.logic.VpnStateService;

import standin.StandInServers;

public class Host {

    private static final long STEP_MS = 100;

    public final Application app = RuntimeEnvironment.getApplication();
    public final VpnStateService vpn;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final List<Activity> stopped = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    // Intents for other apps' screens (web and store links), which there are none of here.
    public final List<Intent> outside = new ArrayList<>();
    private int startId;
    private int screens;
    // Set to print each screen that comes up and save a PNG of it under target/screens.
    public boolean report;

    public Host() {
        StandInServers.start();
        // The user has already allowed the app's VPN, so VpnService.prepare asks nothing.
        ShadowVpnService.setPrepareResult(null);
        // The device counts its traffic from 0.
        ShadowTrafficStats.setTotalRxBytes(0);
        ShadowTrafficStats.setTotalTxBytes(0);
        ServiceController<VpnStateService> vpnService = Robolectric.buildService(VpnStateService.class).create();
        vpn = vpnService.get();
        services.put(VpnStateService.class.getName(), vpnService);
        Intent bindVpn = new Intent(app, VpnStateService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindVpn, bindVpn.getComponent(), vpn.onBind(bindVpn));
        // As on Android, unbinding does not report the service as disconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    /** Starts the manifest's launcher activity, as tapping the app's icon does. */
    public Activity launch() {
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return top();
    }

    /** Brings up the activity the intent names, as the app's startActivity would. */
    public Activity start(Intent intent) {
        open(intent);
        settle();
        return top();
    }

    public Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** Lets the given time pass, on the main looper's clock and in real time. */
    public void run(long millis) {
        for (long passed = 0; passed < millis; passed += STEP_MS) {
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            settle();
        }
    }

    /** Runs what is due now and answers the app's requests until nothing is left to do. */
    public void settle() {
        boolean busy = true;
        while (busy) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            Intent intent;
            while ((intent = shadowOf(app).getNextStoppedService()) != null) {
                ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
                if (service != null) {
                    service.destroy();
                }
            }
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                startService(intent);
                busy = true;
            }
            if (!activities.isEmpty() && top().isFinishing()) {
                activities.remove(activities.size() - 1).pause().stop().destroy();
                if (!activities.isEmpty()) {
                    ActivityController<? extends Activity> below = activities.get(activities.size() - 1);
                    if (stopped.remove(below.get())) {
                        below.restart();
                    }
                    below.resume();
                }
                busy = true;
            }
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                open(intent);
                busy = true;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> service = services.get(name);
        try {
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, service);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        service.get().onStartCommand(intent, 0, ++startId);
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        if (intent.getComponent() == null) {
            outside.add(intent);
            if (report) {
                System.out.println("== outside the app: " + intent.getAction() + " " + intent.getData());
            }
            return;
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> below = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        if (below != null) {
            below.pause();
        }
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent);
        activities.add(screen);
        screen.setup();
        // A screen below a translucent one stays visible, so it is only paused.
        TypedArray theme = screen.get().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        if (below != null && !theme.getBoolean(0, false)) {
            below.stop();
            stopped.add(below.get());
        }
        theme.recycle();
        shadowOf(Looper.getMainLooper()).idle();
        if (report && !screen.get().isFinishing()) {
            print(screen.get());
        }
    }

    /** Prints the activity's name and visible texts and saves a PNG of it under target/screens. */
    public void print(Activity activity) {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts));
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screens", String.format("%02d_%s.png", ++screens, activity.getClass().getSimpleName()));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
