/*
 * Hosts the app's main screen. It is a portrait-locked activity whose layout holds a drawer and a
 * frame, and on a fresh start a Home_Screen fragment is placed into that frame. onCreate loads two
 * fonts from assets and reads the saved country name from the "DATA" preferences. It calls
 * loadHomeFragment only when there is no saved state, and onSaveInstanceState keeps that state
 * non-null for the check. Back closes the whole task, and pause or destroy dismiss the dialog if
 * it is showing.
 */
package zennetix.onevpn.v3.Activity.Home_Menu_Module;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Field;

import jmapps.mukesh.countrypicker.Country_Names;
import jmapps.mukesh.countrypicker.listeners.Country_Picker_Listener_Interface;

import zennetix.onevpn.v3.R;
import zennetix.onevpn.v3.fragment.Home_Screen;

public class Home_Menu extends AppCompatActivity implements Country_Picker_Listener_Interface {
    /**
     * Static, so the tag chosen by one instance stays visible to any later instance in the same
     * process; onCreate resets it to TAG_HOME on a fresh start.
     */
    public static String CURRENT_TAG = "zennetix.onevpn.v3 VPN";
    private static final String TAG_HOME = "zennetix.onevpn.v3 VPN";
    public static int navigationItemIndex = 0;
    SharedPreferences Navigation_sharedPreferences;
    Dialog dialog_home_menu;
    private DrawerLayout drawer_menu;
    Typeface face;
    Typeface face2;
    String my_country_best;
    ProgressBar progress_home;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_menu);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The same "DATA" file is reopened in onResume.
        this.Navigation_sharedPreferences = getSharedPreferences("DATA", MODE_PRIVATE);
        StringBuilder str = new StringBuilder();
        str.append("android : ");
        str.append(Build.VERSION.RELEASE);
        for (Field field : Build.VERSION_CODES.class.getFields()) {
            String codeName = field.getName();
            int sdk = -1;
            try {
                sdk = field.getInt(new Object());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (sdk == Build.VERSION.SDK_INT) {
                str.append(" : ");
                str.append(codeName);
                str.append(" : ");
                str.append("sdk=");
                str.append(sdk);
            }
        }
        this.face = Typeface.createFromAsset(getAssets(), "ptsanswebbold.ttf");
        this.face2 = Typeface.createFromAsset(getAssets(), "ptsanswebregular.ttf");
        if (this.Navigation_sharedPreferences != null) {
            // Falls back to an empty string when no country has been stored yet.
            this.my_country_best = this.Navigation_sharedPreferences.getString("Country_Name", "");
        }   
        this.drawer_menu = findViewById(R.id.drawer_menu);
        // A null bundle means a fresh launch. On recreation the fragment manager restores the
        // earlier fragment itself, so loading again here would stack a second copy.
        if (savedInstanceState == null) {
            navigationItemIndex = 0;
            CURRENT_TAG = TAG_HOME;
            loadHomeFragment();
        }
    }

    /**
     * Replaces whatever fragment is in the frame with a new Home_Screen, but only when no fragment
     * is registered under CURRENT_TAG and the activity is not finishing.
     */
    private void loadHomeFragment() {
        if (getSupportFragmentManager().findFragmentByTag(CURRENT_TAG) == null) {
            if (!isFinishing()) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // commitAllowingStateLoss lets the transaction run even if state has already been
                // saved, where a plain commit would throw. addToBackStack(null) records the
                // replace so it can be popped.
                ft.replace(R.id.frame_menu, Home_Screen.newInstance()).addToBackStack(null).commitAllowingStateLoss();
            }
        }
        // Runs whether or not a fragment was added, so the drawer always ends closed.
        this.drawer_menu.closeDrawers();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An empty bundle gets one entry so it is kept as saved state and comes back non-null in
        // onCreate, which stops loadHomeFragment from running again.
        if (outState.isEmpty()) {
            outState.putBoolean("bug:fix", true);
        }
    }

    public void onSelectCountry(Country_Names names) {
    }

    protected void onPause() {
        if (this.dialog_home_menu != null && this.dialog_home_menu.isShowing()) {
            this.dialog_home_menu.dismiss();
            this.progress_home.setVisibility(View.INVISIBLE);
        }
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
    }
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
        if (this.dialog_home_menu != null && this.dialog_home_menu.isShowing()) {
            this.dialog_home_menu.dismiss();
            this.progress_home.setVisibility(View.INVISIBLE);
        }
    }
    public void onBackPressed() {
        try {
            // finishAffinity finishes this activity and those below it in the task with the same
            // affinity. If it throws one of the caught exceptions, only this activity is finished.
            ActivityCompat.finishAffinity(this);
        }
        catch (NullPointerException | IllegalArgumentException e){
            finish();
            e.printStackTrace();
        }
    }

    protected void onResume() {
        super.onResume();
        // Reopens the same "DATA" preferences as onCreate, so the field points at current data
        // after the activity comes back.
        this.Navigation_sharedPreferences = getSharedPreferences("DATA", MODE_PRIVATE);
    }
    
    protected void onStart(){
        super.onStart();
    }
}
