/*
 * Shows the server-choosing screen: a one-page pager holding the free_server fragment, a banner ad
 * when Home_Screen.pay_done is false, and an interstitial if MyApplication already holds one. The
 * activity binds to VpnStateService in onCreate and unbinds in onDestroy, keeping the bound
 * service in vpn_service for the refresh flow. The refresh button chooses among three paths: a
 * confirm dialog when VpnProfileControlActivity reports a connection, another when an up interface
 * with a tunnel-like name exists, and a direct refresh when the device has a network. A refresh
 * shows the shared static progress dialog and calls sync_again, which restarts
 * Api_Response_Service with user_case 2.
 */
package zennetix.onevpn.v3.Activity.Change_Server_Module;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import jmapps.mukesh.countrypicker.Country_Flag_Picker;
import jmapps.mukesh.countrypicker.Country_Names;
import jmapps.mukesh.countrypicker.listeners.Country_Picker_Listener_Interface;

import org.strongswan.android.logic.VpnStateService;

import zennetix.onevpn.v3.Application_Class.MyApplication;
import zennetix.onevpn.v3.Background_Service.Api_Response_Service;
import zennetix.onevpn.v3.Dialog.Dialog_Box_Builder;
import zennetix.onevpn.v3.R;
import zennetix.onevpn.v3.SharedPref.Setting;
import zennetix.onevpn.v3.fragment.Home_Screen;
import zennetix.onevpn.v3.fragment.free_server;
import zennetix.onevpn.v3.ikev2_connect.VpnProfileControlActivity;

/**
 * Implements the country picker listener so this activity can be passed to the picker builder;
 * selection callbacks are ignored.
 */
public class Change_Server extends AppCompatActivity implements Country_Picker_Listener_Interface {

    ImageView toolbar_back_button, refresh_btn;
    private AdView adView;
    private RelativeLayout layout_admob;
    Typeface Typeface1,Typeface2;
    /**
     * Public static, so the CountDownTimer callbacks and any other code reach the most recently
     * built refresh dialog; each refresh replaces it with a new instance.
     */
    public static Dialog  dialog_sync;
    public static ProgressBar progress_sync_again;
    /**
     * Built in onCreate and rebuilt in every onResume, each time with this activity as both
     * context and listener.
     */
    public static Country_Flag_Picker countryFlagPickerScreen;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_server);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);




        // Created for every visit, but only attached to the layout and loaded by loadAdmobBanner
        // when the banner is enabled.
        adView = new AdView(this);
        layout_admob =  findViewById(R.id.server_banner_admob);
        loadAdmobBanner();
        // A ready interstitial is shown at once; otherwise only a new load is started and nothing
        // is shown on this visit.
        if (MyApplication.mInterstitialAd != null) {
            MyApplication.mInterstitialAd.show(this);
        } else {
            MyApplication.load_interstitial_Ad();
        }
        // BIND_AUTO_CREATE creates VpnStateService if needed; vpn_service stays null until
        // mServiceConnection's onServiceConnected arrives asynchronously.
        Intent service = new Intent(this, VpnStateService.class);
        bindService(service, mServiceConnection, BIND_AUTO_CREATE);

        mConnection = new ServiceConnection() {

            public void onServiceConnected(ComponentName className, IBinder binder) {

            }

            public void onServiceDisconnected(ComponentName className) {

            }
        };



        countryFlagPickerScreen = new Country_Flag_Picker.Builder().with(this).listener(this).build();

        toolbar_back_button  = findViewById(R.id.back_icon);
        refresh_btn  = findViewById(R.id.refreshButton);
        Typeface1 = Typeface.createFromAsset(getAssets(),"ptsanswebbold.ttf");
        Typeface2 = Typeface.createFromAsset(getAssets(),"ptsanswebregular.ttf");

        ViewPager viewPager = findViewById(R.id.viewpager);

        // The adapter reports exactly one page, the free server list.
        SimpleFragmentPagerAdapter_only_free adapter = new SimpleFragmentPagerAdapter_only_free(getSupportFragmentManager());

        viewPager.setAdapter(adapter);



        toolbar_back_button.setOnClickListener((View v) -> {
            onBackPressed();
        });

        // Branch order matters: the app's own connection state is checked first, then any system
        // tunnel interface, then plain connectivity; with no network only a toast appears.
        refresh_btn.setOnClickListener((View v) -> {


            if (VpnProfileControlActivity.isConnected()) {

                new Dialog_Box_Builder(Change_Server.this)
                        .setTitle("Already Connected")
                        .setSubTitle("Disconnect Vpn to Refresh Servers")
                        .setCancelable(true)
                        .setTitleFont(Typeface1)
                        .setSubTitleFont(Typeface2)
                        .setPositiveButton("OK", smartDialog -> {
                            // Only CONNECTING or CONNECTED leads to disconnect and refresh; in any
                            // other state tapping OK does nothing, and the confirm dialog stays
                            // open.
                            if(vpn_service.getState() == VpnStateService.State.CONNECTING){
                               vpn_service.disconnect();
                                if(smartDialog != null){
                                    smartDialog.dismiss();
                                }

                                dialog_sync = new Dialog(Change_Server.this);
                                dialog_sync.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog_sync.setContentView(R.layout.data_refresh);
                                progress_sync_again = dialog_sync.findViewById(R.id.imageDialog);
                                progress_sync_again.setVisibility(View.VISIBLE);
                                dialog_sync.setCancelable(true);
                                if (!isFinishing()) {
                                    dialog_sync.show();
                                }
                                // No timer is started in this branch, so the progress dialog stays
                                // until the user cancels it or code dismisses it through the
                                // static field.
                                sync_again(Change_Server.this);

                            }
                            else  if(vpn_service.getState() == VpnStateService.State.CONNECTED){
                                vpn_service.disconnect();
                                if(smartDialog != null){
                                    smartDialog.dismiss();
                                }

                                dialog_sync = new Dialog(Change_Server.this);
                                dialog_sync.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog_sync.setContentView(R.layout.data_refresh);
                                progress_sync_again = dialog_sync.findViewById(R.id.imageDialog);
                                progress_sync_again.setVisibility(View.VISIBLE);
                                dialog_sync.setCancelable(true);
                                if (!isFinishing()) {
                                    dialog_sync.show();
                                }


                                // onFinish fires after 6000 ms and the 1000 ms ticks do nothing;
                                // the isFinishing and isShowing checks avoid dismissing when the
                                // activity is closing or the user already cancelled the dialog.
                                new CountDownTimer(6000, 1000) { // adjust the milli seconds here

                                    public void onTick(long millisUntilFinished) {

                                    }

                                    public void onFinish() {

                                        if (!isFinishing()) {

                                            if (dialog_sync != null && dialog_sync.isShowing()) {
                                                dialog_sync.dismiss();
                                                progress_sync_again.setVisibility(View.INVISIBLE);


                                            }
                                        }


                                    }
                                }.start();
                                // Called right after the timer starts, not when it ends, so the
                                // service restart runs while the progress dialog is still showing.
                                sync_again(Change_Server.this);
                            }

                        })
                        .setNegativeButton("CANCEL", smartDialog -> {
                            if(smartDialog != null){
                                smartDialog.dismiss();
                            }
                        })
                        .build()
                        .show();

            } else if (check_if_vpn_is_connected()) {

                new Dialog_Box_Builder(Change_Server.this)
                        .setTitle("Already Connected")
                        .setSubTitle("Disconnect Vpn to Refresh Servers")
                        .setCancelable(true)
                        .setTitleFont(Typeface1)
                        .setSubTitleFont(Typeface2)
                        .setPositiveButton("OK", smartDialog -> {

                            if(smartDialog != null){
                                smartDialog.dismiss();
                            }

                            dialog_sync = new Dialog(Change_Server.this);
                            dialog_sync.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog_sync.setContentView(R.layout.data_refresh);
                            progress_sync_again = dialog_sync.findViewById(R.id.imageDialog);
                            progress_sync_again.setVisibility(View.VISIBLE);
                            dialog_sync.setCancelable(true);
                            if (!isFinishing()) {
                                dialog_sync.show();
                            }


                            new CountDownTimer(6000, 1000) { // adjust the milli seconds here

                                public void onTick(long millisUntilFinished) {

                                }

                                public void onFinish() {

                                    if (!isFinishing()) {

                                        if (dialog_sync != null && dialog_sync.isShowing()) {
                                            dialog_sync.dismiss();
                                            progress_sync_again.setVisibility(View.INVISIBLE);


                                        }
                                    }


                                }
                            }.start();
                            sync_again(Change_Server.this);
                        })
                        .setNegativeButton("CANCEL", smartDialog -> {
                            if(smartDialog != null){
                                smartDialog.dismiss();
                            }
                        })
                        .build()
                        .show();

            } else if (isNetworkAvailable_server_list()) {
                // No tunnel detected and a network is present: refresh at once without
                // confirmation.
                dialog_sync = new Dialog(Change_Server.this);
                dialog_sync.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_sync.setContentView(R.layout.data_refresh);
                progress_sync_again = dialog_sync.findViewById(R.id.imageDialog);
                progress_sync_again.setVisibility(View.VISIBLE);
                dialog_sync.setCancelable(true);
                if (!isFinishing()) {
                    dialog_sync.show();
                }
                new CountDownTimer(6000, 1000) { // adjust the milli seconds here

                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {

                        if (!isFinishing()) {

                            if (dialog_sync != null && dialog_sync.isShowing()) {
                                dialog_sync.dismiss();
                                progress_sync_again.setVisibility(View.INVISIBLE);


                            }
                        }


                    }
                }.start();
                sync_again(Change_Server.this);


            } else {
                Toast.makeText(Change_Server.this, "Internet Is Required..!!", Toast.LENGTH_SHORT).show();

            }
        });
    }
    /**
     * No ad is set up for paying users or when Setting.isAdmobBannerAd is false; the container is
     * made visible only on the path that attaches the AdView.
     */
    private void loadAdmobBanner() {

        if (!Home_Screen.pay_done) {
            if (Setting.isAdmobBannerAd) {
                adView.setAdSize(AdSize.LARGE_BANNER);
                layout_admob.setVisibility(View.VISIBLE);
                layout_admob.addView(adView);
                adView.setAdUnitId(Setting.ad_banner_id);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();

                adView.loadAd(adRequest);
            }

        }


    }
   /**
    * The context is only null-checked; the intents use this activity. Connectivity is checked
    * again here, so the toast can still appear if the network dropped after the caller's check.
    * Stopping first ends any running Api_Response_Service before a new start carrying user_case 2
    * is sent.
    */
   public void sync_again(Context context) {

        if (isNetworkAvailable_server_list()) {

            if (context != null) {
                Intent intents = new Intent(Change_Server.this, Api_Response_Service.class);
                stopService(intents);
                Intent intent = new Intent(Change_Server.this, Api_Response_Service.class);
                intent.putExtra("user_case", 2);
                Change_Server.this.startService(intent);


            }
        } else {
            Toast.makeText(Change_Server.this, "Internet Is Required..!!", Toast.LENGTH_SHORT).show();

        }
    }
    /**
     * True only when an active network exists and reports connected; no active network gives
     * false.
     */
    public boolean isNetworkAvailable_server_list() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Walks every network interface, storing the name of each one that is up, and returns true as
     * soon as that name contains tun, ppp or pptp. For example up interfaces lo, wlan0 and tun0
     * return true at tun0. No match, or a SocketException (which is printed), gives false.
     */
    public static boolean check_if_vpn_is_connected()  {
        String vpnInterfaceName = "";
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp()) vpnInterfaceName = networkInterface.getName();
                if (vpnInterfaceName != null && (vpnInterfaceName.contains("tun") || vpnInterfaceName.contains("ppp") || vpnInterfaceName.contains("pptp"))) {
                    return true;
                }
            }
        } catch (SocketException e1) {
            e1.printStackTrace();
        }
        return false;
    }
    @Override
    public void onResume() {
        // Rebuilt before super.onResume, replacing the instance made in onCreate.
        countryFlagPickerScreen = new Country_Flag_Picker.Builder().with(this).listener(this).build();
        super.onResume();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Adds one boolean only when nothing else was saved, so the saved bundle is never empty
        // when this method returns.
        if (outState.isEmpty()) {
            outState.putBoolean("bug:fix", true);
        }
    }
    @Override
    public void onSelectCountry(Country_Names countryNames) {
    }
    /**
     * Static nested, so it holds no reference to the activity; with getCount returning 1, only
     * position 0 is asked for.
     */
    private static class SimpleFragmentPagerAdapter_only_free extends FragmentPagerAdapter {
        public SimpleFragmentPagerAdapter_only_free(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    return new free_server();
            }
            // Any other position returns null, which the count of 1 keeps from being requested.
            return null;
        }
        @Override
        public int getCount() {
            return 1;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    // The single page has an empty title.
                    return "";

            }
            return null;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in onCreate with mServiceConnection.
        unbindService(mServiceConnection);
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    ServiceConnection mConnection;
    public VpnStateService vpn_service;
    /**
     * Stores the service from the local binder on connect and clears it on disconnect; the refresh
     * OK handler reads vpn_service from here.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            vpn_service = ((VpnStateService.LocalBinder)service).getService();

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            vpn_service = null;
        }
    };
}
