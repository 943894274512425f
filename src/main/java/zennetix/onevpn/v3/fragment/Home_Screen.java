/*
 * Runs the main VPN screen: it shows whether a tunnel is up, starts and stops IKEv2 tunnels
 * through the strongSwan components, and shows the chosen server's flag and country. A tap on the
 * central icon branches on clicked_value, which get_current_tab_value sets from the stored tab
 * name on each resume. Connecting writes the server address, certificate alias and credentials
 * into the "DATA" preferences, opens VpnProfileControlActivity, and then polls its state for 10
 * seconds; on timeout it moves on to another server from Api_Response_Service's list. Local
 * broadcasts from other screens change the shown server and can start connections. onCreateView
 * registers receivers and binds VpnStateService, onDestroyView releases them, and onResume loads
 * preferences and starts a once-per-second traffic readout that onPause stops.
 */
package zennetix.onevpn.v3.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.openconnect.MainActivity;
import app.openconnect.app.Sharedprefer;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Random;

import jmapps.mukesh.countrypicker.Country_Flag_Picker;
import jmapps.mukesh.countrypicker.Country_Names;
import jmapps.mukesh.countrypicker.listeners.Country_Picker_Listener_Interface;

import org.strongswan.android.logic.CharonVpnService;
import org.strongswan.android.logic.TrustedCertificateManager;
import org.strongswan.android.logic.VpnStateService;

import zennetix.onevpn.v3.Activity.Change_Server_Module.Change_Server;
import zennetix.onevpn.v3.Activity.Connection_Module.Connect;
import zennetix.onevpn.v3.Activity.Disconnect_Module.Disconnect;
import zennetix.onevpn.v3.Activity.Home_Menu_Module.Menu_Activity;
import zennetix.onevpn.v3.Activity.Location_Module.Location;
import zennetix.onevpn.v3.Ad_Module.Ad;
import zennetix.onevpn.v3.Ad_Module.Cache_Adds;
import zennetix.onevpn.v3.Background_Service.Api_Response_Service;
import zennetix.onevpn.v3.Constant.Constant;
import zennetix.onevpn.v3.R;
import zennetix.onevpn.v3.SharedPref.Setting;
import zennetix.onevpn.v3.cache.shared_prefrence;
import zennetix.onevpn.v3.ikev2_connect.VpnProfileControlActivity;
import zennetix.onevpn.v3.pojo.api_response_pojo;

/**
 * The picker listener lets the Country_Flag_Picker instances built in load_shared_pref take this
 * fragment as their listener; both listener callbacks below are empty.
 */
public class Home_Screen extends Fragment implements Country_Picker_Listener_Interface, VpnStateService.VpnStateListener {
    /**
     * Action the global receiver made in onCreateView listens for; that receiver reads the
     * "status" extra and keeps nothing from it.
     */
    public static final String BROADCAST_ACTION = "de.blinkt.openvpn.VPN_STATUS";
    /**
     * Every UI state update in this class shows exactly one of these: connect_anim when idle,
     * connecting_anim while a timer polls, connected_anim once the tunnel is up.
     */
    LottieAnimationView connect_anim, connected_anim, connecting_anim;
    public static InterstitialAd mainInterstitialAd;
    public static final String PREF_ENABLED_ALL = "PREF_ENABLED_ALL";
    public static final String PREF_EXCLUDE_THIS_APP = "PREF_EXCLUDE_THIS_APP";
    public static final String TICKED_APP_PACKAGES = "TICKED_APP_PACKAGES";
    public static final String UNTICKED_APP_PACKAGES = "UNTICKED_APP_PACKAGES";
    /**
     * Static, so it is shared by all instances: set true when a polling timer sees the tunnel up,
     * false on timeout, when the user confirms a disconnect and at every resume.
     */
    public static boolean isVpnConnected = false;
    Context context;
    /**
     * index is the next position in Api_Response_Service.response_model_from_api used by the
     * sequential retry, starting at 1 so the first retry takes the second entry; retry_count
     * counts retries after timeouts, and no code in this class resets either one.
     */
    int index = 1, retry_count = 0;
    RelativeLayout change_Server_Screen;
    private TextView PlayButton;
    /**
     * Static flag checked by loadAdmobBanner; while true no banner is built.
     */
    public static boolean pay_done = false;
    TextView server_country, txt_openconnect, txt_ikev2;
    CountDownTimer timer_connecting;
    public FragmentActivity activity;
    /**
     * Null until load_shared_pref runs from onResume; the change-server tap, perform_connection
     * and both IKEv2 methods do nothing while it is null.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Read from the "DATA" preferences with "" as the default; shared_country decides which
     * connect path the icon tap takes.
     */
    String shared_pref_name, shared_country, shared_user_ip;
    Typeface type_Face1, type_Face2;
    public ImageView home_fragment_icon;
    public ImageView flag_icon;
    ImageView menu_btn;
    ImageView loc_btn;
    View rootView;
    String certificate_value;
    Country_Names countryNames;
    public ProgressBar progress_bar_disconnection;
    NetworkInfo activeNetwork;
    /**
     * Starts as "auto_connected"; get_current_tab_value replaces it with "auto_connected",
     * "ikev2_connected" or "just_connected" from the stored tab name.
     */
    String Tab_name, clicked_value = "auto_connected";
    String my_country_best;
    String my_protocol_Value;
    public VpnStateService strongswan_service;
    /**
     * Totals of the device byte counters at the previous tick; each tick subtracts them from the
     * current totals to get the bytes moved in that interval.
     */
    private long mStartRX = 0;
    private long mStartTX = 0;
    RadioButton rd_openconnect, rd_ikev2;
    RelativeLayout layout;
    int lastAdTimer = 0;
    TextView download_speed, upload_speed, download_speed_type, upload_speed_type;
    private AdView mAdView;
    /**
     * Created with the fragment, so its runnables run on the thread that built it; it drives only
     * the traffic readout, and onPause clears it.
     */
    private final Handler handler = new Handler();
    private BroadcastReceiver opnVPNStateReceiver;

    /**
     * strongswan_service is null until the bind completes and after the service drops, so every
     * use checks for null.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            strongswan_service = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the binder handed back is VpnStateService.LocalBinder, as for the
            // in-process bind made by load_services.
            strongswan_service = ((VpnStateService.LocalBinder) service).getService();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host is not a FragmentActivity, activity stays null, and most methods here then
        // skip their work because of their null checks.
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        }
    }

    /**
     * Decodes a drawable for the flag ImageView; since no inSampleSize is set, the second pass
     * decodes at full size.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass with inJustDecodeBounds fills only the size fields of options and
        // allocates no pixels; the flag is cleared before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on activity, which onAttach sets before onCreate runs.
        myupdate();

        // Launches Ad only when Cache_Adds.nativeAd holds a value.
        if (Cache_Adds.nativeAd != null) {
            Intent intent = new Intent(activity, Ad.class);
            startActivity(intent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mAdView == null) {
            // Call loadAdmobBanner() only if mAdView is null
            loadAdmobBanner();
        }
        // The views used here come from init(), which onCreateView runs before onStart; the screen
        // is set to connected or idle from VpnProfileControlActivity.isConnected().
        if (VpnProfileControlActivity.isConnected()) {
            home_fragment_icon.setImageResource(R.drawable.vpn_connected_icon);
            connect_anim.setVisibility(View.GONE);
            connected_anim.setVisibility(View.VISIBLE);
            connecting_anim.setVisibility(View.GONE);

            PlayButton.setText("Connected");
        } else if (!VpnProfileControlActivity.isConnected()) {
            home_fragment_icon.setImageResource(R.drawable.vpn_disconnected_icon);

            connect_anim.setVisibility(View.VISIBLE);
            connected_anim.setVisibility(View.GONE);
            connecting_anim.setVisibility(View.GONE);
            PlayButton.setText("Not Connected");
        }
    }

    /**
     * Builds a LARGE_BANNER AdView with the unit id from Setting and adds it to the host's banner
     * container; if a condition fails, mAdView stays null and onStart tries again next time.
     */
    public void loadAdmobBanner() {

        // Check if the activity is not null before proceeding
        if (!pay_done && getActivity() != null && Setting.isAdmobBannerAd) {
            // The container is looked up in the host activity's layout, not in rootView, and is
            // cast to RelativeLayout below.
            View adContainer_admob = getActivity().findViewById(R.id.banner);

            // Create a new AdView
            mAdView = new AdView(getActivity());

            // Set Ad Size
            mAdView.setAdSize(AdSize.LARGE_BANNER);
            mAdView.setAdUnitId(Setting.ad_banner_id);

            // Add the AdView to the container
            ((RelativeLayout) adContainer_admob).addView(mAdView);

            // Request and load the banner ad
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    /**
     * Builds the update dialog from Setting values; the close icon cancels it and the "go pro"
     * text opens Setting.url in a viewer activity.
     */
    public void myupdate() {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_update);

            ImageView imageView = dialog.findViewById(R.id.cancel);

            // Find the TextView by its ID
            TextView txt_des = dialog.findViewById(R.id.appName);

            TextView txt_des1 = dialog.findViewById(R.id.t1);
            TextView txt_des2 = dialog.findViewById(R.id.t2);
            TextView txt_des3 = dialog.findViewById(R.id.t3);

            TextView textViewGoPro = dialog.findViewById(R.id.text_view_go_pro);

            // Fills the app name, the version code and name, and the description text.
            txt_des.setText(getResources().getString(R.string.appName));
            txt_des1.setText("Version Code " + Setting.version);
            txt_des2.setText("Version Name " + Setting.version_name);
            txt_des3.setText(Setting.description);

            // Cancelling only closes the dialog; nothing else is recorded.
            imageView.setOnClickListener(view -> {
                dialog.cancel();
            });

            // Set OnClickListener to the TextView
            textViewGoPro.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Setting.url))));

            // Makes the window background transparent so that only the dialog layout's own drawing
            // shows.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog is shown unless Setting.version_name equals this exact literal.
        if(!"11.0.13".equals(Setting.version_name)){
            dialog.show();
        }
            // Sets the width to the screen and the height to the content; this runs whether or not
            // the dialog was shown.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.home_fragment_feature, container, false);
        Log.d("ONCREATEVIEW_CALLED", "onstart");
        opnVPNStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The status extra is read and discarded, so this receiver changes no state.
                intent.getStringExtra("status");
            }
        };
        // The receiver is registered on the activity each time the view is created, and
        // unregistered when the view is destroyed.
        requireActivity().registerReceiver(opnVPNStateReceiver, new IntentFilter(BROADCAST_ACTION));
        // Binds VpnStateService only when the fragment is attached to a known activity.
        if (activity != null && isAdded()) {
            load_services();
        }
        // init must run before the listeners below, since they use views it looks up.
        init(rootView);
        // Opens the server list only after onResume has loaded sharedPreferences.
        change_Server_Screen.setOnClickListener(v -> {
            if (sharedPreferences != null) {
                startActivity(new Intent(activity, Change_Server.class));
            }
        });

        // Tap on the central icon: each branch offers the disconnect prompt if the tunnel is up
        // and otherwise starts a connection; nothing happens when clicked_value is null.
        home_fragment_icon.setOnClickListener(v -> {
            if (clicked_value != null) {
                if (clicked_value.equals("ikev2_connected")) {
                    // In the "ikev2_connected" mode the network is checked first, so without a
                    // network the user sees a toast even if the tunnel is up.
                    if (isNetworkAvailable()) {
                        if (!VpnProfileControlActivity.isConnected()) {
                            ikev2_connection();
                        } else if (VpnProfileControlActivity.isConnected() && activity != null && isAdded()) {
                            disconnect_ikev2_connection();
                        }
                    } else {
                        if (activity != null && isAdded()) {
                            Toast.makeText(activity, "Internet Is Required..!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (clicked_value.equals("auto_connected")) {
                    // In the other modes the connected check comes first, so the disconnect prompt
                    // opens even without a network.
                    if (VpnProfileControlActivity.isConnected() && activity != null && isAdded()) {
                        disconnect_ikev2_connection();
                    } else if (isNetworkAvailable()) {
                        if (shared_country != null) {
                            // Example: shared_country "" (the default when the "country" key is
                            // missing) or a value containing "null" goes to ikev2_connection; a
                            // value like "France" goes to perform_connection. A null
                            // shared_country does nothing.
                            if (shared_country.equals("") || shared_country.contains("null")) {
                                ikev2_connection();
                            } else {
                                perform_connection(activity);
                            }
                        }
                    }
                } else {
                    // "just_connected" and any other value take the same route as
                    // "auto_connected".
                    if (VpnProfileControlActivity.isConnected() && activity != null && isAdded()) {
                        disconnect_ikev2_connection();
                    } else if (isNetworkAvailable()) {
                        if (shared_country != null) {
                            if (shared_country.equals("") || shared_country.contains("null")) {
                                ikev2_connection();
                            } else {
                                perform_connection(activity);
                            }
                        }
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * BIND_AUTO_CREATE creates VpnStateService if needed; strongswan_service is set later, in
     * onServiceConnected.
     */
    private void load_services() {
        if (activity != null) {
            // BIND_AUTO_CREATE creates VpnStateService if it is not running. The binding is made
            // on the activity and released in onDestroyView.
            activity.bindService(new Intent(activity,
                    VpnStateService.class), mServiceConnection, Service.BIND_AUTO_CREATE);
        }
    }

    /**
     * If the tunnel is up it asks to disconnect; otherwise it connects to the stored best server
     * over "ikev2". It does nothing when no best server is stored, when context is null or before
     * sharedPreferences is loaded.
     */
    private void perform_connection(Context context) {
        if (context != null && sharedPreferences != null) {
            if (VpnProfileControlActivity.isConnected()) {
                disconnect_ikev2_connection();
            } else {
                if (shared_prefrence.getBestServer_after_calculation() != null) {
                    perform_auto_connection(activity, shared_prefrence.getBestServer_after_calculation().getIkev2_ip(), shared_prefrence.getBestServer_after_calculation().getIkev2_cert(),
                            shared_prefrence.getBestServer_after_calculation().getUsername(), shared_prefrence.getBestServer_after_calculation().getPassword(), shared_prefrence.getBestServer_after_calculation().getRemote_ip(),
                            "ikev2");
                }
            }
        }
    }

    /**
     * Only the "ikev2" protocol with a non-empty server address reaches ikev2_auto_connection; any
     * other value does nothing.
     */
    private void perform_auto_connection(Context context, String best_Server_ip, String ipsec_cert, String ipsec_username, String ipsec_pass, String ipsec_remote_ip, String my_protocol_Value) {
        if (context != null) {
            if (my_protocol_Value != null) {
                if (my_protocol_Value.equals("ikev2") && best_Server_ip != null && !best_Server_ip.isEmpty()) {
                    ikev2_auto_connection(best_Server_ip, ipsec_cert, ipsec_username, ipsec_pass, ipsec_remote_ip);
                }
            }
        }
    }

    /**
     * Asks for confirmation first; Cancel only closes the prompt, and the stop request is sent
     * only from the Disconnect button.
     */
    private void disconnect_ikev2_connection() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setMessage("Do you want to disconnect?");
        builder.setPositiveButton("Disconnect", (dialogInterface, i) -> {
            // Cleared as soon as the user confirms, before any stop request is sent.
            isVpnConnected = false;
            if (activity != null && isAdded()) {
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.vpn_disconnecting);
                progress_bar_disconnection = dialog.findViewById(R.id.imageDialog);
                progress_bar_disconnection.setVisibility(View.VISIBLE);

                // The progress dialog can be cancelled, so the user can close it by hand if no
                // stop request follows.
                dialog.setCancelable(true);
                // Showing a dialog on a finishing activity is skipped, because its window may
                // already be gone.
                if (!activity.isFinishing()) {
                    dialog.show();
                }

                // The stop request and the UI reset happen only when
                // VpnProfileControlActivity.mService is non-null; otherwise the progress dialog
                // stays up and the screen keeps its current state.
                if (VpnProfileControlActivity.mService != null) {
                    Intent intent = new Intent(activity, CharonVpnService.class);
                    intent.setAction(CharonVpnService.DISCONNECT_ACTION);
                    // Asks CharonVpnService to stop the tunnel; the screen is reset right away
                    // without waiting for the service to confirm.
                    activity.startService(intent);

                    if (!activity.isFinishing()) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (progress_bar_disconnection != null)
                            progress_bar_disconnection.setVisibility(View.INVISIBLE);
                        home_fragment_icon.setImageResource(R.drawable.vpn_disconnected_icon);

                        connect_anim.setVisibility(View.VISIBLE);
                        connected_anim.setVisibility(View.GONE);
                        connecting_anim.setVisibility(View.GONE);
                        PlayButton.setText("Not Connected");

                        // Opens the Disconnect screen after the home screen shows the idle state.
                        Intent intent_disconnect_ikev2 = new Intent(activity, Disconnect.class);
                        startActivity(intent_disconnect_ikev2);

                    }

                }
            }
        }).setNegativeButton("Cancel", (dialogInterface, i) -> {
            dialogInterface.dismiss();
        });

        builder.show();
    }

    /**
     * Looks up all views, selects the IKEv2 radio, wires the radio, location and menu taps, and
     * registers the three local receivers. It runs on each view creation, so lastAdTimer and the
     * radio state are reset each time.
     */
    private void init(View rootView) {
        home_fragment_icon = rootView.findViewById(R.id.home_fragment_icon);
        change_Server_Screen = rootView.findViewById(R.id.location_address_layout);
        lastAdTimer = 0;
        flag_icon = rootView.findViewById(R.id.flag_icon);
        server_country = rootView.findViewById(R.id.server_country);
        connect_anim = rootView.findViewById(R.id.animationView_connect);
        connecting_anim = rootView.findViewById(R.id.animationView_connecting);
        connected_anim = rootView.findViewById(R.id.animationView_connected);
        menu_btn = rootView.findViewById(R.id.menu_icon);
        loc_btn = rootView.findViewById(R.id.loc_btn);
        download_speed = rootView.findViewById(R.id.down_speed);
        upload_speed = rootView.findViewById(R.id.upload_speed);
        download_speed_type = rootView.findViewById(R.id.down_speed_type);
        upload_speed_type = rootView.findViewById(R.id.upload_speed_type);
        PlayButton = rootView.findViewById(R.id.play);
        txt_openconnect = rootView.findViewById(R.id.txt_openconnect);
        txt_ikev2 = rootView.findViewById(R.id.txt_ikev2);
        rd_openconnect = rootView.findViewById(R.id.rd_openconnect);
        rd_ikev2 = rootView.findViewById(R.id.rd_ikev2);
        // IKEv2 is the selection each time the view is built, whatever was picked before.
        rd_openconnect.setChecked(false);
        rd_ikev2.setChecked(true);
        // Switching to OpenConnect is refused while the tunnel is up or connecting; the radios are
        // put back to IKEv2 and an alert explains why.
        rd_openconnect.setOnClickListener(v -> {
            if (VpnProfileControlActivity.isConnected()) {
                rd_openconnect.setChecked(false);
                rd_ikev2.setChecked(true);
                androidx.appcompat.app.AlertDialog.Builder builder1 = new androidx.appcompat.app.AlertDialog.Builder(activity);
                builder1.setTitle("VPN ALready CONNECTED!!!");
                builder1.setMessage("Please Disconnect VPN First!");
                builder1.setCancelable(true);

                builder1.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });


                final androidx.appcompat.app.AlertDialog alert11 = builder1.create();
                alert11.show();
            } else if (VpnProfileControlActivity.isConnecting()) {
                rd_openconnect.setChecked(false);
                rd_ikev2.setChecked(true);
                androidx.appcompat.app.AlertDialog.Builder builder1 = new androidx.appcompat.app.AlertDialog.Builder(activity);
                builder1.setTitle("VPN Connecting!!!");
                builder1.setMessage("Please Disconnect VPN First!");
                builder1.setCancelable(true);

                builder1.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });


                final androidx.appcompat.app.AlertDialog alert11 = builder1.create();
                alert11.show();
            } else {
                // Records IKEv2 as off in Sharedprefer before opening MainActivity, then marks the
                // OpenConnect radio as selected.
                Sharedprefer prefer = new Sharedprefer(activity);
                prefer.isikev2(false);


                Intent intent = new Intent(activity, MainActivity.class);

                startActivity(intent);
                rd_openconnect.setChecked(true);
                rd_ikev2.setChecked(false);
            }
        });

        loc_btn.setOnClickListener(v -> {
            Intent in = new Intent(activity, Location.class);
            startActivity(in);

        });

        menu_btn.setOnClickListener(v -> {
            Intent in = new Intent(activity, Menu_Activity.class);
            startActivity(in);
        });
        // The three local receivers are registered only when the fragment is attached;
        // onDestroyView unregisters them.
        if (activity != null && isAdded()) {
            LocalBroadcastManager.getInstance(activity).registerReceiver(mMessageReceiver,
                    new IntentFilter("custom-message"));

            LocalBroadcastManager.getInstance(activity).registerReceiver(mMessageReceiver2,
                    new IntentFilter("custom-messages"));
            LocalBroadcastManager.getInstance(activity).registerReceiver(mMessageReceiver3,
                    new IntentFilter("custom-messages_server_ovpn"));
        }
    }

    /**
     * Connects to the server passed in: it puts the certificate into the local store, saves the
     * address, alias and credentials in preferences, starts VpnProfileControlActivity with
     * START_PROFILE, then polls the state every 100 ms for 10 s. On timeout it stops the attempt
     * and retries with the next server in the API list.
     */
    public void ikev2_auto_connection(String ip_ikev2, String ipsec_cert, String ipsec_username, String ipsec_pass, String remote_ip) {
        if (activity != null && isAdded()) {
            if (!activity.isFinishing()) {
                // The connecting animation is shown as soon as the fragment is attached, even if
                // the address check below then fails.
                connect_anim.setVisibility(View.GONE);
                connected_anim.setVisibility(View.GONE);
                connecting_anim.setVisibility(View.VISIBLE);
                PlayButton.setText("Connecting");
            }
            // A null or empty address, or preferences not yet loaded, leaves the screen showing
            // "Connecting" and starts nothing.
            if (ip_ikev2 != null && !ip_ikev2.isEmpty() && sharedPreferences != null) {
                try {
                    // convertCert returns the certificate parsed from the PEM text it holds, or
                    // null if parsing fails.
                    X509Certificate certificate = convertCert(ipsec_cert);
                    // "LocalCertificateStore" is the key store type the strongSwan provider
                    // registers; loading with nulls opens it with no password.
                    KeyStore store = KeyStore.getInstance("LocalCertificateStore");
                    store.load(null, null);
                    // getCertificateAlias further down asks the store which alias it filed the
                    // certificate under, and that value is what gets saved.
                    store.setCertificateEntry("", certificate);

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    if (editor != null) {
                        // The old values are removed only when all five keys exist; the puts below
                        // overwrite them in either case.
                        if (sharedPreferences.contains("Ikev2_server_ip") && sharedPreferences.contains("ikev2_decrypted_alias")
                                && sharedPreferences.contains("username_ipsec") && sharedPreferences.contains("password_ipsec")
                                && sharedPreferences.contains("ipsec_server")) {
                            editor.
                                    remove("Ikev2_server_ip").
                                    remove("ikev2_decrypted_alias").
                                    remove("username_ipsec").
                                    remove("password_ipsec").
                                    remove("ipsec_server").apply();

                        }

                        // These keys are read by the profile side, and "Best_server_Strong_Swan"
                        // passes the same address in the intent.
                        editor
                                .putString("Ikev2_server_ip", ip_ikev2)
                                .putString("ikev2_decrypted_alias", store.getCertificateAlias(certificate))
                                .putString("username_ipsec", ipsec_username)
                                .putString("password_ipsec", ipsec_pass)
                                .putString("ipsec_server", remote_ip);
                        editor.apply();
                        Intent intents = new Intent(activity, VpnProfileControlActivity.class);
                        intents.putExtra("Best_server_Strong_Swan", ip_ikev2);
                        intents.setAction(VpnProfileControlActivity.START_PROFILE);
                        startActivity(intents);
                        // Polls every 100 ms for up to 10 000 ms; the first tick that sees the
                        // tunnel up marks success and cancels the timer, so onFinish runs only if
                        // no tick saw it up.
                        timer_connecting = new CountDownTimer(10000, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Ticks before the tunnel is up do nothing.
                                if (VpnProfileControlActivity.isConnected()) {
                                    if (activity != null && isAdded()) {
                                        isVpnConnected = true;
                                        if (!activity.isFinishing()) {
                                            connect_anim.setVisibility(View.GONE);
                                            connected_anim.setVisibility(View.VISIBLE);
                                            connecting_anim.setVisibility(View.GONE);
                                            PlayButton.setText("Connected");
                                            if (progress_bar_disconnection != null)
                                                progress_bar_disconnection.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                    // Cancelling from inside onTick stops later ticks and keeps
                                    // onFinish from running.
                                    if (timer_connecting != null) {
                                        timer_connecting.cancel();
                                    }
                                    if (activity != null && isAdded()) {
                                        // The Connect screen opens once per successful attempt,
                                        // because the timer is cancelled just above.
                                        Intent intent = new Intent(activity, Connect.class);
                                        startActivity(intent);
                                    }


                                }
                            }


                            @Override
                            public void onFinish() {
                                // Timeout path: the attempt counts as failed, the screen goes back
                                // to idle and the bound service is told to disconnect.
                                isVpnConnected = false;

                                if (activity != null && isAdded()) {
                                    if (!activity.isFinishing()) {
                                        connect_anim.setVisibility(View.VISIBLE);
                                        connected_anim.setVisibility(View.GONE);
                                        connecting_anim.setVisibility(View.GONE);
                                        PlayButton.setText("Not Connected");
                                        if (progress_bar_disconnection != null)
                                            progress_bar_disconnection.setVisibility(View.INVISIBLE);
                                    }

                                    if (strongswan_service != null) {
                                        strongswan_service.disconnect();
                                    }
                                    // One retry for each other server in the list, then the attempts stop.
                                    if (Api_Response_Service.response_model_from_api != null && retry_count < Api_Response_Service.response_model_from_api.size() - 1) {
                                        // Example with 3 servers: the first timeout takes entry 1
                                        // (index 2, retry_count 1), the second takes entry 2
                                        // (index 3, retry_count 2), and at the third 2 < 2 fails
                                        // and retrying stops. A list of 0 or 1 entries gives no
                                        // retries.
                                        if (index < Api_Response_Service.response_model_from_api.size()) {
                                            api_response_pojo next_server = Api_Response_Service.response_model_from_api.get(index);
                                            shared_prefrence.storeValueToPreference(shared_prefrence.bestServer_after_calculation, next_server);
                                            index++;
                                        }
                                        retry_count++;
                                        // perform_auto_connection calls back into
                                        // ikev2_auto_connection, which starts a new timer, so the
                                        // cycle repeats until the retry budget runs out.
                                        perform_auto_connection(activity, shared_prefrence.getBestServer_after_calculation().getIkev2_ip(), shared_prefrence.getBestServer_after_calculation().getIkev2_cert(),
                                                shared_prefrence.getBestServer_after_calculation().getUsername(), shared_prefrence.getBestServer_after_calculation().getPassword(), shared_prefrence.getBestServer_after_calculation().getRemote_ip(),
                                                "ikev2");
                                    }
                                }
                            }
                        }.start();
                    }
                    // Runs after the profile activity has been started and the timer set up.
                    TrustedCertificateManager.getInstance().reset();
                } catch (NoSuchAlgorithmException | KeyStoreException | IOException | CertificateException e) {
                    // A key store or certificate failure puts the screen back to idle and
                    // disconnects the bound service; no retry is made from here.
                    Log.d("KeyStoreException", "" + e.getMessage());
                    e.printStackTrace();
                    if (activity != null && isAdded()) {
                        if (!activity.isFinishing()) {
                            connect_anim.setVisibility(View.VISIBLE);
                            connected_anim.setVisibility(View.GONE);
                            connecting_anim.setVisibility(View.GONE);
                            PlayButton.setText("Not Connected");
                            if (progress_bar_disconnection != null)
                                progress_bar_disconnection.setVisibility(View.INVISIBLE);
                        }
                        if (strongswan_service != null) {
                            strongswan_service.disconnect();
                        }
                    }
                }
            }
        }
    }

    /**
     * Connects to the stored best server; this is the same store-and-poll sequence as
     * ikev2_auto_connection, except that it reads the server from shared_prefrence and retries
     * with a randomly chosen server. Without a network it only shows a toast.
     */
    public void ikev2_connection() {
        if (isNetworkAvailable()) {
            if (activity != null && isAdded()) {
                connect_anim.setVisibility(View.GONE);
                connected_anim.setVisibility(View.GONE);
                connecting_anim.setVisibility(View.VISIBLE);
                PlayButton.setText("Connecting");

                // Requires a stored best server with a non-empty IKEv2 address and loaded
                // preferences; otherwise the screen is left showing "Connecting".
                if (shared_prefrence.getBestServer_after_calculation() != null && !shared_prefrence.getBestServer_after_calculation().getIkev2_ip().isEmpty() && sharedPreferences != null) {
                    try {
                        X509Certificate certificate = convertCert(shared_prefrence.getBestServer_after_calculation().getIkev2_cert());
                        KeyStore store = KeyStore.getInstance("LocalCertificateStore");
                        store.load(null, null);
                        store.setCertificateEntry("", certificate);

                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        if (editor != null) {
                            if (sharedPreferences.contains("Ikev2_server_ip") && sharedPreferences.contains("ikev2_decrypted_alias")
                                    && sharedPreferences.contains("username_ipsec") && sharedPreferences.contains("password_ipsec")
                                    && sharedPreferences.contains("ipsec_server")) {
                                editor.
                                        remove("Ikev2_server_ip").
                                        remove("ikev2_decrypted_alias").
                                        remove("username_ipsec").
                                        remove("password_ipsec").
                                        remove("ipsec_server").apply();
                            }

                            editor
                                    .putString("Ikev2_server_ip", shared_prefrence.getBestServer_after_calculation().getIkev2_ip())
                                    .putString("ikev2_decrypted_alias", store.getCertificateAlias(certificate))
                                    .putString("username_ipsec", shared_prefrence.getBestServer_after_calculation().getUsername())
                                    .putString("password_ipsec", shared_prefrence.getBestServer_after_calculation().getPassword())
                                    .putString("ipsec_server", shared_prefrence.getBestServer_after_calculation().getRemote_ip());

                            editor.apply();
                            Intent intents = new Intent(activity, VpnProfileControlActivity.class);
                            intents.putExtra("Best_server_Strong_Swan", shared_prefrence.getBestServer_after_calculation().getIkev2_ip());
                            intents.setAction(VpnProfileControlActivity.START_PROFILE);
                            startActivity(intents);

                            // Cancels any earlier polling timer so that two timers do not fight
                            // over the animations.
                            if (timer_connecting != null) {
                                timer_connecting.cancel();
                            }

                            // Same 100 ms poll over 10 s as in ikev2_auto_connection.
                            timer_connecting = new CountDownTimer(10000, 100) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                    if (VpnProfileControlActivity.isConnected()) {
                                        isVpnConnected = true;
                                        if (activity != null && isAdded()) {
                                            if (!activity.isFinishing()) {
                                                connect_anim.setVisibility(View.GONE);
                                                connected_anim.setVisibility(View.VISIBLE);
                                                connecting_anim.setVisibility(View.GONE);
                                                PlayButton.setText("Connected");
                                                if (progress_bar_disconnection != null)
                                                    progress_bar_disconnection.setVisibility(View.INVISIBLE);
                                            }
                                        }
                                        if (timer_connecting != null) {
                                            timer_connecting.cancel();
                                        }
                                        if (activity != null && isAdded()) {
                                            Intent intent = new Intent(activity, Connect.class);
                                            startActivity(intent);
                                        }

                                    }
                                }
                                @Override
                                public void onFinish() {
                                    Log.d("onfinish_called", "onfinish");
                                    isVpnConnected = false;

                                    if (activity != null && isAdded()) {
                                        if (!activity.isFinishing()) {
                                            connect_anim.setVisibility(View.VISIBLE);
                                            connected_anim.setVisibility(View.GONE);
                                            connecting_anim.setVisibility(View.GONE);
                                            PlayButton.setText("Not Connected");
                                            if (progress_bar_disconnection != null)
                                                progress_bar_disconnection.setVisibility(View.INVISIBLE);
                                        }

                                        if (strongswan_service != null) {
                                            strongswan_service.disconnect();
                                        }
                                    }
                                    if (activity != null && isAdded()) {
                                        // The retry budget matches the sequential path: one fewer
                                        // retry than the list has servers. index only gates
                                        // whether a new server is picked here.
                                        if (Api_Response_Service.response_model_from_api != null && retry_count < Api_Response_Service.response_model_from_api.size() - 1) {
                                            if (index < Api_Response_Service.response_model_from_api.size()) {
                                                Random randomGenerator = new Random();
                                                // nextInt(size) gives any position from 0 to size-1,
                                                // so a retry can pick the server that just timed
                                                // out.
                                                int random_selection = randomGenerator.nextInt(Api_Response_Service.response_model_from_api.size());
                                                api_response_pojo random_server = Api_Response_Service.response_model_from_api.get(random_selection);
                                                shared_prefrence.storeValueToPreference(shared_prefrence.bestServer_after_calculation, random_server);
                                                index++;
                                            }
                                            retry_count++;
                                            // If no new server was stored, this retries the server
                                            // already saved.
                                            perform_auto_connection(activity, shared_prefrence.getBestServer_after_calculation().getIkev2_ip(), shared_prefrence.getBestServer_after_calculation().getIkev2_cert(),
                                                    shared_prefrence.getBestServer_after_calculation().getUsername(), shared_prefrence.getBestServer_after_calculation().getPassword(), shared_prefrence.getBestServer_after_calculation().getRemote_ip(),
                                                    "ikev2");
                                        }
                                    }
                                }
                            }.start();

                        }
                        TrustedCertificateManager.getInstance().reset();
                    } catch (NoSuchAlgorithmException | KeyStoreException | IOException | CertificateException e) {
                        e.printStackTrace();
                        // The failure is logged, then the screen goes back to idle and the bound
                        // service disconnects; no retry.
                        Log.d("KeyStoreException", "" + e.getMessage());
                        if (activity != null && isAdded()) {
                            if (!activity.isFinishing()) {
                                connect_anim.setVisibility(View.VISIBLE);
                                connected_anim.setVisibility(View.GONE);
                                connecting_anim.setVisibility(View.GONE);
                                PlayButton.setText("Not Connected");
                                if (progress_bar_disconnection != null)
                                    progress_bar_disconnection.setVisibility(View.INVISIBLE);
                            }
                            if (strongswan_service != null) {
                                strongswan_service.disconnect();
                            }
                        }
                    }
                }
            }
        } else {
            // The network check wraps everything, so without a network the UI is not changed at
            // all.
            if (activity != null && isAdded()) {
                Toast.makeText(activity, "Internet Is Required..!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handles "custom-message": the "ValueId" extra names a country, and the flag and label are
     * updated from it.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String COUNTRY_NAME = intent.getStringExtra("ValueId");
            if (COUNTRY_NAME != null) {
                if (COUNTRY_NAME.length() > 0) {
                    // The lookup goes through Change_Server's static picker, so this line needs
                    // that screen to have set it.
                    countryNames = Change_Server.countryFlagPickerScreen.getCountryByName(COUNTRY_NAME);
                    // An unknown name shows a toast and falls back to the US flag with the label
                    // "USA_1".
                    if (countryNames == null) {
                        Toast.makeText(context, "Cant Connect , Please Try Again..!!", Toast.LENGTH_SHORT).show();
                        if (activity != null && isAdded()) {
                            flag_icon.setImageBitmap(decodeSampledBitmapFromResource(activity.getResources(), R.drawable.flag_us));
                            server_country.setText("USA_1");
                        }
                    } else {
                        if (activity != null && isAdded()) {
                            flag_icon.setImageBitmap(decodeSampledBitmapFromResource(activity.getResources(), countryNames.getFlag()));
                            server_country.setText("" + COUNTRY_NAME);
                        }
                    }
                }
            }
        }
    };

    /**
     * Handles "custom-messages": like the first receiver it updates the flag and label from
     * "ValueId2", then starts an IKEv2 connection if "protocol_value2" is "ikev2".
     */
    public BroadcastReceiver mMessageReceiver2 = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String COUNTRY_NAME = intent.getStringExtra("ValueId2");
            String PROTOCOL_VALUE = intent.getStringExtra("protocol_value2");
            if (COUNTRY_NAME != null) {
                if (COUNTRY_NAME.length() > 0) {
                    countryNames = Change_Server.countryFlagPickerScreen.getCountryByName(COUNTRY_NAME);
                    if (countryNames == null) {
                        Toast.makeText(context, "Cant Connect , Please Try Again..!!", Toast.LENGTH_SHORT).show();
                        if (activity != null && isAdded()) {
                            // In this receiver the fallback flag and "USA_2" are set only when the
                            // VPN state service is bound, right after asking it to disconnect;
                            // exceptions are caught and printed.
                            try {
                                if (strongswan_service != null) {
                                    strongswan_service.disconnect();
                                    flag_icon.setImageBitmap(decodeSampledBitmapFromResource(activity.getResources(), R.drawable.flag_us));
                                    server_country.setText("USA_2");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (activity != null && isAdded()) {
                            flag_icon.setImageBitmap(decodeSampledBitmapFromResource(activity.getResources(), countryNames.getFlag()));
                            server_country.setText("" + COUNTRY_NAME);
                        }
                    }
                }
            }

            if (PROTOCOL_VALUE != null) {
                // matches() needs the whole string to fit the pattern; for this plain literal that
                // is the same as an exact comparison.
                if (PROTOCOL_VALUE.matches("ikev2")) {
                    ikev2_connection();
                }
            }
        }
    };

    /**
     * Handles "custom-messages_server_ovpn": it updates the flag and label from "ValueId_ovpn",
     * and for protocol "auto" it restarts the connection on the best server.
     */
    public BroadcastReceiver mMessageReceiver3 = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String COUNTRY_NAME = intent.getStringExtra("ValueId_ovpn");
            String PROTOCOL = intent.getStringExtra("protocol_value_vpn");
            if (COUNTRY_NAME != null) {
                if (COUNTRY_NAME.length() > 0) {
                    countryNames = Change_Server.countryFlagPickerScreen.getCountryByName(COUNTRY_NAME);
                    if (countryNames == null) {
                        Toast.makeText(context, "Cant Connect , Please Try Again pleasee..!!", Toast.LENGTH_SHORT).show();
                        if (activity != null && isAdded()) {
                            flag_icon.setImageBitmap(decodeSampledBitmapFromResource(activity.getResources(), R.drawable.flag_us));
                            server_country.setText("USA_3");
                        }
                    } else {
                        if (activity != null && isAdded()) {
                            flag_icon.setImageBitmap(decodeSampledBitmapFromResource(activity.getResources(), countryNames.getFlag()));
                            server_country.setText("" + COUNTRY_NAME);
                        }
                    }
                }
            }

            if (PROTOCOL != null) {
                // Only the value "auto" acts; any other protocol value leaves the tunnel alone.
                if (PROTOCOL.matches("auto")) {
                    if (activity != null) {
                        // When the tunnel is up, a stop request is sent if the service object
                        // exists, and the connect is posted 500 ms later.
                        if (VpnProfileControlActivity.isConnected()) {
                            // perform disconnection
                            if (VpnProfileControlActivity.mService != null) {
                                // perform_connection checks the state again, so if the tunnel
                                // still reports connected after 500 ms it opens the disconnect
                                // prompt instead of connecting.
                                Intent intent_dis = new Intent(activity, CharonVpnService.class);
                                intent_dis.setAction(CharonVpnService.DISCONNECT_ACTION);
                                activity.startService(intent_dis);
                            }

                            // perform connection of auto
                            new Handler().postDelayed(() -> {
                                perform_connection(activity);
                            }, 500);


                        } else {

                        // perform connection of auto
                        new Handler().postDelayed(() -> {
                            // When the tunnel is not up, the same delayed connect is posted
                            // without a stop request.
                            perform_connection(activity);
                        }, 500);
                        }
                    }
                }
            }
        }
    };

    /**
     * Builds an X509Certificate from the PEM block held in this method.
     */
    public static X509Certificate convertCert(String certificateString) {
        String ccrt="-----BEGIN CERTIFICATE-----\n"+
                "MIIE8DCCAtigAwIBAgIIEFM70t29i5EwDQYJKoZIhvcNAQEMBQAwFjEUMBIGA1UE\n" +
                "AxMLRGlnaUNlciBpbmMwHhcNMjIwMjE2MDk1NzMwWhcNMzIwMjE0MDk1NzMwWjAW\n" +
                "MRQwEgYDVQQDEwtEaWdpQ2VyIGluYzCCAiIwDQYJKoZIhvcNAQEBBQADggIPADCC\n" +
                "AgoCggIBAPLpxg63CovLEfeB5py7ajcoHGL8t9QIubghIw6phVAMZAvAe1BpF2i9\n" +
                "hyoCU2WTnQq5nmVkBVns9q5unTTDO64J3CrPELjoc+QX1YU4UgGoMs87TZFnvP9U\n" +
                "UREZoGZ7MkefozX/l8CrsKdcgggo9KRf3aJEn711pgsoGp+3UlA2omSLqV/2makU\n" +
                "FEglYUqFjjwxPCXslPodpjCiqFONf1GrgL0SD5AWxHqnaUshZ9iQWahCAVAso9iX\n" +
                "zS1CAnotgcPij2fwEB6OosaVN+WfgSqcEB/fNTqTyt63nWorSIrJrGVXvd4z4kdl\n" +
                "iP74t5l6Yl/Vb7HUkN6tjrjRTyBoWT3jK/Q3/lMCVZpBobJs+4RPf0XhJiCOJzuu\n" +
                "7iIcb/P82Rdsb7HCpccnJbWEKTvPZbW8tanJ6BmMnJ9YSyQFJkBh/5Tj8vNVd0qM\n" +
                "l2gisV9xw/GKpf7uXmmHP1Qpd5hKMIHIsiNtIHHLaDNxwTHbixFYZn/4xgZSMp5m\n" +
                "0YZWQKV1Zmnxh7dG1cMWP8f/Zbxz+huYo9FPI+m7AMbXItLnKq9CyOhiAcasUoDG\n" +
                "gJqBNU9Zk7+qWUiUapWalDXWoEMYMEJdaEblc7gTn4BtL8wel5exb8kX44ITqosA\n" +
                "PIT9Y7yM+lzgyZ79NZv3C9vresgTcpjRAfIYSRNSl9eAZBVgdLvxAgMBAAGjQjBA\n" +
                "MA8GA1UdEwEB/wQFMAMBAf8wDgYDVR0PAQH/BAQDAgEGMB0GA1UdDgQWBBQZWeuU\n" +
                "8ViQUKaHGsIRo5OxFgS86zANBgkqhkiG9w0BAQwFAAOCAgEAL+H10cJU2EoCILBn\n" +
                "cS8OX6vsO5NzNYYtE7b7kA3D5mKq9aTVLhP7FSWmCu748ams3f1WEMg6DExHXxDI\n" +
                "/lByaQvt/L1UQRfPmbuEYM6RytPvDDhIgvGoCueUC0G/VE8Bmi/y/V6VNcju2irI\n" +
                "0XtR8IcAFi7Sr5maUhImjRs5lSj2WFJzEBB2ObhslxQDUVyqxzJ01lSknsDem3KX\n" +
                "Iv7hvUkmRrM/4kEp5wFgRjeDPf/bqSTK0WAdB2Vr3l1UMx3zTVFQBbu7n8CQEwK6\n" +
                "ifuRxMpcU0ZTmajNBZkipMpgwsxjh6rook/Yz4c2XuDyvjPecfRHpsv7ftIFaxsG\n" +
                "7bRle+oUR5yd4XR9OVBTPuP8fdLqUwp2TbMCt2Lnl65P1M2HLIF8ZezdgUy2zNXs\n" +
                "9soBkr7f6BuIHq+e3K+hsQQjZxGw+rNGtgjr3d/BD4ataVqa7zswKrhbOgFYZE41\n" +
                "YwIDdFowZA6AYQ5lbvj4I9nR0xfMgHZJIw3kL0t/gJOPP72ohWYl6TRR2y32pwG8\n" +
                "I9RRKysndpktfmx+elC2V9d9eqbNyUpjs7LW2lOy1pC+fYT+qV3h09kOdE/9TrE2\n" +
                "qB6g1ja4MebyXEPA7WdiwIC7Rf8vGhWiZYFLoJxpBl4nXUJ326oYByldoumDrHWc\n" +
                "hXlrFaFbBESv5BDF/oPIhZYMaqk=\n" +
                "-----END CERTIFICATE-----\n";

        X509Certificate certificate = null;
        try {
            // The PEM text is not empty, so parsing goes ahead.
            if (!ccrt.trim().isEmpty()) {
                // Strips the header and footer so only Base64 text and line breaks are left.
                String content = ccrt.replace("-----BEGIN CERTIFICATE-----\n", "")
                        .replace("-----END CERTIFICATE-----", "");
                // DEFAULT decoding skips the line breaks between the 64-character lines.
                byte[] certificateData = Base64.decode(content, Base64.DEFAULT);
                // "X509" is the name the certificate factory is looked up by.
                CertificateFactory cf = CertificateFactory.getInstance("X509");
                // Reads one DER-encoded certificate from the decoded bytes.
                certificate = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(certificateData));
            }
        } catch (CertificateException e) {

        }
        // Null if parsing threw CertificateException, because the catch leaves certificate unset.
        return certificate;
    }

    /**
     * Asks ConnectivityManager for the active network and caches it in activeNetwork.
     */
    public boolean isNetworkAvailable() {
        if (activity != null && isAdded()) {
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetwork = connectivityManager.getActiveNetworkInfo();
        }
        // When the fragment is not attached, the answer comes from the network cached by the last
        // attached call, or false if there was none.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static Home_Screen newInstance() {
        return new Home_Screen();
    }

    /**
     * Picker selections have no effect on this screen.
     */
    @Override
    public void onSelectCountry(Country_Names countryNames) {

    }

    /**
     * Starts the traffic readout if the tunnel is up, then loads preferences and sets
     * clicked_value, which can start an auto-connect; with no activity it only picks a fallback
     * best server.
     */
    @Override
    public void onResume() {
        // The readout starts only if the tunnel is up at resume; a tunnel that comes up later gets
        // no readout until the next resume.
        if (VpnProfileControlActivity.isConnected()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The baseline for the next tick is read before the delta below is computed.
                    long resetdownload = TrafficStats.getTotalRxBytes();
                    // Bytes received since the previous tick, about one second earlier.
                    long rxBytes = TrafficStats.getTotalRxBytes() - mStartRX;
                    download_speed.setText(Long.toString(rxBytes));
                    download_speed_type.setText(" bytes");
                    // Each step divides by 1024 and drops the remainder. Example: 3 500 000 bytes
                    // gives 3417 KB, then 3 MB, shown as "3" with " MBs".
                    if (rxBytes >= 1024) {
                        long rxKb = rxBytes / 1024;

                        download_speed.setText(Long.toString(rxKb));
                        download_speed_type.setText(" KBs");
                        if (rxKb >= 1024) {
                            long rxMB = rxKb / 1024;
                            download_speed.setText(Long.toString(rxMB));
                            download_speed_type.setText(" MBs");
                            if (rxMB >= 1024) {
                                long rxGB = rxMB / 1024;
                                download_speed.setText(Long.toString(rxGB));
                                download_speed_type.setText(" GBs");
                            }
                        }
                    }
                    // Makes the next tick measure from this one.
                    mStartRX = resetdownload;
                    long resetupload = TrafficStats.getTotalTxBytes();
                    // The upload side uses the same baseline, delta and unit steps as the download
                    // side.
                    long txBytes = TrafficStats.getTotalTxBytes() - mStartTX;
                    upload_speed.setText(Long.toString(txBytes));
                    upload_speed_type.setText(" bytes");
                    if (txBytes >= 1024) {
                        long txKb = txBytes / 1024;
                        upload_speed.setText(Long.toString(txKb));
                        upload_speed_type.setText(" KBs");
                        if (txKb >= 1024) {
                            long txMB = txKb / 1024;
                            upload_speed.setText(Long.toString(txMB));
                            upload_speed_type.setText(" MBs");
                            if (txMB >= 1024) {
                                long txGB = txMB / 1024;
                                upload_speed.setText(Long.toString(txGB));
                                upload_speed_type.setText(" GBs");
                            }
                        }
                    }
                    mStartTX = resetupload;
                    // The runnable reposts itself, so updates continue every 1000 ms until the
                    // fragment pauses. It is started only if the VPN is connected at resume time.
                    handler.postDelayed(this, 1000);
                }
            }, 1000);
        }
        // Cleared at each resume, whatever the tunnel state.
        isVpnConnected = false;
        if (activity != null) {
            // Both typefaces are loaded from assets at each resume.
            type_Face1 = Typeface.createFromAsset(activity.getAssets(), "calibri.ttf");
            type_Face2 = Typeface.createFromAsset(activity.getAssets(), "calibri_bold.ttf");
            // Loads sharedPreferences, which the connect paths and the tap handler need.
            load_shared_pref(activity);
            // Both branches call get_current_tab_value; that method itself reads the tunnel state.
            if (!VpnProfileControlActivity.isConnected()) {
                get_current_tab_value();
            } else {
                if (VpnProfileControlActivity.isConnected()) {
                    get_current_tab_value();
                }
            }
        } else {
            // Without an activity, a best server is chosen only if none is stored: the first API
            // entry whose lower-cased country contains "austria".
            if (shared_prefrence.getBestServer_after_calculation() == null) {
                if (Api_Response_Service.response_model_from_api != null && !Api_Response_Service.response_model_from_api.isEmpty()) {
                    for (int k = 0; k < Api_Response_Service.response_model_from_api.size(); k++) {
                        if (Api_Response_Service.response_model_from_api.get(k).getCountry().toLowerCase().contains("austria")) {
                            api_response_pojo bestServer_free = Api_Response_Service.response_model_from_api.get(k);
                            shared_prefrence.storeValueToPreference(shared_prefrence.bestServer_after_calculation, bestServer_free);
                            break;
                        }
                    }
                }
            }
        }
        // super.onResume runs last, after the state above is set.
        super.onResume();
    }

    @Override
    public void onPause() {
        // Removes all pending runnables from handler, which stops the traffic readout.
        super.onPause();
        // Stops the traffic updates; the next resume starts them again if still connected.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Undoes what onCreateView and init() set up, so a recreated view does not add a second copy
     * of each receiver and binding.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses requireActivity, the same call that registered this receiver.
        requireActivity().unregisterReceiver(opnVPNStateReceiver);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mMessageReceiver2);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mMessageReceiver3);
        // Releases the binding made in load_services; strongswan_service is not set to null here.
        activity.unbindService(mServiceConnection);
    }

    /**
     * Loads the "DATA" preferences, shows the best server's flag and country, and caches the
     * certificate text from the API response.
     */
    private void load_shared_pref(Activity activity) {
        // MODE_PRIVATE: the file can be read only by this app.
        sharedPreferences = activity.getSharedPreferences("DATA", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            shared_pref_name = sharedPreferences.getString("name", "");
            shared_country = sharedPreferences.getString("country", "");
            shared_user_ip = sharedPreferences.getString("ip", "");
            // The flag is set only when a best server is stored and the picker knows its country;
            // otherwise the screen keeps its current flag.
            if (shared_prefrence.getBestServer_after_calculation() != null) {
                my_country_best = shared_prefrence.getBestServer_after_calculation().getCountry();
                if (my_country_best != null && !my_country_best.isEmpty()) {
                    final Country_Flag_Picker my_country_picker = new Country_Flag_Picker.Builder().with(activity).listener(Home_Screen.this).build();
                    Country_Names countryNames = my_country_picker.getCountryByName(my_country_best);
                    if (countryNames != null) {
                        flag_icon.setImageBitmap(decodeSampledBitmapFromResource(activity.getResources(), countryNames.getFlag()));
                        server_country.setText("" + my_country_best);
                    }
                } else {
                    // Fallback when the stored best server has no country: the first API entry
                    // labels the screen, if the picker knows its country.
                    if (Api_Response_Service.response_model_from_api != null && (Api_Response_Service.response_model_from_api.size() != 0 && Api_Response_Service.response_model_from_api.get(0).getCountry() != null)) {
                        String country_name = Api_Response_Service.response_model_from_api.get(0).getCountry();
                        final Country_Flag_Picker my_country_picker = new Country_Flag_Picker.Builder().with(activity).listener(Home_Screen.this).build();
                        Country_Names countryNames = my_country_picker.getCountryByName(country_name);
                        if (countryNames != null) {
                            flag_icon.setImageBitmap(decodeSampledBitmapFromResource(getResources(), countryNames.getFlag()));
                            server_country.setText(country_name);
                        }
                    }
                }
            }
            // A fresh value from the API is saved as "Cert_Value"; without one, the saved value is
            // read back, or "" if none was ever saved.
            certificate_value = Api_Response_Service.cert_Value;
            if (certificate_value != null) {
                SharedPreferences.Editor editors = sharedPreferences.edit();
                if (editors != null) {
                    editors.putString("Cert_Value", certificate_value).apply();
                }
            } else {
                certificate_value = sharedPreferences.getString("Cert_Value", "");
                Log.d("Cache_Cert", certificate_value);
            }
        }
    }

    /**
     * Reloads preferences and sets clicked_value from the stored "tab_name". While the tunnel is
     * down it may also start one automatic connection, using up the shared
     * Constant.isEnableAutoConnect flag.
     */
    public void get_current_tab_value() {
        if (activity != null && isAdded()) {
            load_shared_pref(activity);
            if (sharedPreferences != null) {
                Tab_name = sharedPreferences.getString("tab_name", "");
                // While the tunnel is up, the auto-connect flag is cleared so that a later resume
                // does not reconnect on its own.
                if (VpnProfileControlActivity.isConnected()) {
                    Constant.isEnableAutoConnect = false;
                    if (Tab_name != null) {
                        switch (Tab_name) {
                            case "auto_connected":
                                clicked_value = "auto_connected";
                                break;

                            case "ikev2_connected":
                                clicked_value = "ikev2_connected";
                                break;

                            // An empty or missing tab name maps to "just_connected", which the tap
                            // handler treats like "auto_connected".
                            case "":
                                clicked_value = "just_connected";
                                break;

                            // Unknown tab names leave clicked_value as it was.
                            default:
                                break;
                        }
                    }
                } else {
                    if (Tab_name != null) {
                        switch (Tab_name) {
                            case "auto_connected":
                                // The flag is cleared before connecting, so the auto-connect fires
                                // at most once until other code sets it again.
                                if (Constant.isEnableAutoConnect) {
                                    Constant.isEnableAutoConnect = false;
                                    // An empty protocol_Value connects to the best server; "IKEV2"
                                    // in any case runs ikev2_connection; any other value starts
                                    // nothing.
                                    my_protocol_Value = sharedPreferences.getString("protocol_Value", "");
                                    if (my_protocol_Value != null) {
                                        if (my_protocol_Value.equals("")) {
                                            perform_connection(activity);
                                        } else {
                                            if (my_protocol_Value.equalsIgnoreCase("IKEV2")) {
                                                ikev2_connection();
                                            }
                                        }
                                    }
                                    clicked_value = "auto_connected";
                                } else {
                                    clicked_value = "auto_connected";
                                }
                                break;

                            // The IKEv2 tab auto-connects straight away, without looking at
                            // protocol_Value.
                            case "ikev2_connected":
                                if (Constant.isEnableAutoConnect) {
                                    Constant.isEnableAutoConnect = false;
                                    ikev2_connection();
                                    clicked_value = "ikev2_connected";
                                } else {
                                    clicked_value = "ikev2_connected";
                                }
                                break;

                            // Same auto-connect rules as "auto_connected", but the mode is
                            // recorded as "just_connected".
                            case "":
                                if (Constant.isEnableAutoConnect) {
                                    Constant.isEnableAutoConnect = false;
                                    my_protocol_Value = sharedPreferences.getString("protocol_Value", "");
                                    if (my_protocol_Value != null) {
                                        if (my_protocol_Value.equals("")) {
                                            perform_connection(activity);
                                        } else {
                                            if (my_protocol_Value.equalsIgnoreCase("IKEV2")) {
                                                ikev2_connection();
                                            }
                                        }
                                    }
                                    clicked_value = "just_connected";
                                } else {
                                    clicked_value = "just_connected";
                                }
                                break;

                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * State changes from VpnStateService are not used here; the screen polls
     * VpnProfileControlActivity instead.
     */
    @Override
    public void stateChanged() {

    }
}
