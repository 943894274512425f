/*
 * Shows the splash screen, sets up a Play Billing client and, when no VPN tunnel is up, queries
 * Play for subscriptions and records the outcome as "payment_status" in the private "DATA"
 * preferences. It then chooses a path from the first-launch flag, the IKEv2 connection state and
 * network availability. On some paths it starts Api_Response_Service with user_case 1 to fetch
 * servers. After a 5 or 6 second delay on the shared handler it opens Home_Menu or MainActivity.
 * Pending delayed steps are dropped in onDestroy.
 */
package zennetix.onevpn.v3.Activity.Splash_Module;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.openconnect.MainActivity;
import app.openconnect.app.Sharedprefer;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import zennetix.onevpn.v3.Activity.Home_Menu_Module.Home_Menu;
import zennetix.onevpn.v3.Background_Service.Api_Response_Service;
import zennetix.onevpn.v3.R;
import zennetix.onevpn.v3.fragment.Home_Screen;
import zennetix.onevpn.v3.ikev2_connect.VpnProfileControlActivity;

public class Splash extends AppCompatActivity {

    /**
     * Read from "firstscreen_counter_value" (default 0) only in init_data's branch where a VPN is
     * already active; otherwise it keeps its previous static value.
     */
    public static int FirstScreenCounter_Value;
    /**
     * Static handle to the default preferences, reassigned to the same default file on several
     * paths before navigation.
     */
    public static SharedPreferences global_sharedPreferences;
    /**
     * Boxed flag, assigned from getBoolean (default false) in do_next before it is tested.
     */
    Boolean isAppInstalled_first_time;
    /**
     * Loaded from "is_login_value" just before the delayed navigation on returning launches
     * without a connected IKEv2 profile.
     */
    boolean isLogin_first_time = false;
    /**
     * The private "DATA" file; Api_Response_Service opens the same file by name to read and write
     * "ip".
     */
    SharedPreferences splash_sharedPreferences;
    /**
     * Built in init_data with the purchase listener; isUserHasSubscription builds a plain client
     * only if this is still null.
     */
    private BillingClient mBillingClient;
    // Runs the delayed steps; cleared in onDestroy so a closed splash opens nothing.
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        init_data();
        // init_data must run first so that splash_sharedPreferences is set before do_next reads
        // the first-launch flag.
        do_next();
    }

    /**
     * Case examples: on a first launch the flag is saved, navigation is posted for 6000 ms and the
     * server fetch starts. A returning launch with the IKEv2 profile connected opens Home_Menu
     * after 5000 ms and skips the fetch. Returning and online, it starts the fetch and navigates
     * after 6000 ms. Returning and offline, it only navigates after 6000 ms.
     */
    private void do_next() {
        init_data();
        if (splash_sharedPreferences != null) {
            isAppInstalled_first_time = splash_sharedPreferences.getBoolean("isAppInstalled_first_time", false);
            if (!isAppInstalled_first_time) {
                global_sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor1 = splash_sharedPreferences.edit();
                if (editor1 != null) {
                    // Saving the flag here sends every later launch into the returning-user
                    // branch.
                    editor1.putBoolean("isAppInstalled_first_time", true).apply();
                }
                // Navigation is posted before the service starts, so an IllegalStateException from
                // startService, which is caught below, does not stop the splash from moving on.
                handler.postDelayed(this::checkAdAndNavigate_next_screen, 6000);
                try {
                    Intent serviceIntent = new Intent(Splash.this, Api_Response_Service.class);
                    // user_case 1 makes the service take its hit_api path rather than the refresh
                    // request.
                    serviceIntent.putExtra("user_case", 1);
                    startService(serviceIntent);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            } else {
                if (VpnProfileControlActivity.isConnected()) {
                    // do_next runs from onCreate on the main thread, so this block executes
                    // immediately instead of being queued.
                    Splash.this.runOnUiThread(() -> {
                        global_sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        handler.postDelayed(() -> {
                            Intent intent = new Intent(Splash.this, Home_Menu.class);
                            startActivity(intent);
                            finish();
                        }, 5000);
                    });
                } else {
                    global_sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    if (isNetworkAvailable()) {
                        try {
                            Intent serviceIntent = new Intent(Splash.this, Api_Response_Service.class);
                            serviceIntent.putExtra("user_case", 1);
                            startService(serviceIntent);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }

                        if (splash_sharedPreferences != null) {
                            isLogin_first_time = splash_sharedPreferences.getBoolean("is_login_value", false);
                            handler.postDelayed(Splash.this::checkAdAndNavigate_next_screen, 6000);
                        }
                    } else {
                        // Without a network the service is not started; the app still moves on
                        // after 6 seconds.
                        handler.postDelayed(() -> {
                            if (splash_sharedPreferences != null) {
                                isLogin_first_time = splash_sharedPreferences.getBoolean("is_login_value", false);
                                checkAdAndNavigate_next_screen();
                            }
                        }, 6000);
                    }
                }
            }
        }
    }

    /**
     * Configures the window, builds the billing client and loads both preference files. It then
     * either checks subscriptions or, if a VPN is active, marks the user as paid.
     */
    private void init_data() {
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // FLAG_LAYOUT_NO_LIMITS lets the layout extend under the system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
            // Only successful updates with a non-null purchase list are handled; other response
            // codes are ignored.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        };
        mBillingClient = BillingClient.newBuilder(Splash.this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        global_sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        splash_sharedPreferences = getSharedPreferences("DATA", MODE_PRIVATE);
        // The VPN counts as active if the IKEv2 controller reports a connection or a "tun0"
        // interface is up. In that case payment_status is forced to true and no billing query is
        // made.
        if (!VpnProfileControlActivity.isConnected() && !isVpnConnectionActive()) {
            isUserHasSubscription();
        } else {
            if (splash_sharedPreferences != null) {
                SharedPreferences.Editor editor = splash_sharedPreferences.edit();
                if (editor != null) {
                    editor.putBoolean("payment_status", true).apply();
                }
                FirstScreenCounter_Value = splash_sharedPreferences.getInt("firstscreen_counter_value", 0);
            }
        }
    }

    /**
     * Sharedprefer.isikev2 picks the next screen; finish removes the splash so Back does not
     * return to it.
     */
    private void checkAdAndNavigate_next_screen() {
        if (new Sharedprefer(this).isikev2()) {
            Intent intent = new Intent(Splash.this, Home_Menu.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(Splash.this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Acts only on PURCHASED purchases that are not yet acknowledged. Pending purchases fall
     * through, and a successful acknowledgement is only logged.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = billingResult -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d("Acknowledged", "successfully acknowledged product");
                }
            };
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                Log.d("Not_Acknowledged", "no");
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }
    }

    /**
     * Connects asynchronously. Once setup finishes, it reads the locally cached subscriptions with
     * queryPurchases, then asks for purchase history. The decision combines the history call's
     * response code with the cached list; the history list itself is not inspected.
     */
    private void isUserHasSubscription() {
        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(Splash.this)
                    .enablePendingPurchases()
                    .build();
        }
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
                mBillingClient.queryPurchaseHistoryAsync(
                        BillingClient.SkuType.SUBS,
                        (billingResult1, list) -> {
                            Log.d("billingprocess", "purchasesResult.getPurchasesList():" + purchasesResult.getPurchasesList());
                            // requireNonNull throws if the cached list is null. For example, one
                            // active subscription plus an OK history response stores
                            // payment_status true and sets Home_Screen.pay_done; an empty list
                            // stores false.
                            if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK && !Objects.requireNonNull(purchasesResult.getPurchasesList()).isEmpty()) {
                                Log.d("Already_Availed", "true " + billingResult1.getResponseCode());
                                if (splash_sharedPreferences != null) {
                                    SharedPreferences.Editor editor = splash_sharedPreferences.edit();
                                    if (editor != null) {
                                        editor.putBoolean("payment_status", true).apply();
                                        Home_Screen.pay_done = true;
                                    }
                                }
                            } else {
                                Log.d("no_Already_Availed", "false");
                                if (splash_sharedPreferences != null) {
                                    SharedPreferences.Editor editor = splash_sharedPreferences.edit();
                                    if (editor != null) {
                                        editor.putBoolean("payment_status", false).apply();
                                        Home_Screen.pay_done = false;
                                    }
                                }
                            }

                        }
                );
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect is only logged; nothing reconnects or changes payment_status here.
                Log.d("billingprocess", "onBillingServiceDisconnected");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, so a splash closed early does not launch
        // the next screen.
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network at all, and also when one exists but is not
        // connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Collects the names of interfaces that are up and reports whether "tun0" is among them. Any
     * exception, including the NullPointerException Collections.list throws when
     * getNetworkInterfaces returns null, is swallowed, and the check then uses only the names
     * gathered so far.
     */
    public static boolean isVpnConnectionActive() {
        List<String> networks = new ArrayList<>();
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp())
                    networks.add(networkInterface.getName());
            }
        } catch (Exception ignored) {
        }
        return networks.contains("tun0");
    }


}
