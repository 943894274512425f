/*
 * An Android activity that starts or stops an IKEv2 VPN connection through a bound
 * VpnStateService. It binds the service in onCreate, and each request is handled only once the
 * binding completes, when handleIntent dispatches on the intent action. A start request builds a
 * VpnProfile from SharedPreferences values and the server passed in the intent extra, and packs it
 * into a Bundle. After a password check, it asks for VPN consent with VpnService.prepare, and the
 * service connects in onActivityResult. The static mService field is also read by the static
 * status checks.
 */
package zennetix.onevpn.v3.ikev2_connect;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.VpnService;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.UUID;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnType;
import org.strongswan.android.logic.VpnStateService;

import zennetix.onevpn.v3.R;

/**
 * Handles incoming intents to start or stop the IKEv2 VPN profile.
 */
public class VpnProfileControlActivity extends AppCompatActivity {
    /**
     * These action strings are matched against the intent action in handleIntent; any other action
     * is ignored and the activity stays open.
     */
    public static final String START_PROFILE = "org.strongswan.android.action.START_PROFILE";
    public static final String DISCONNECT = "org.strongswan.android.action.DISCONNECT";

    private static final String DIALOG_TAG = "Dialog";

    /**
     * This key stores mWaitingForResult in the saved state, so a recreated activity knows a
     * consent request is already pending.
     */
    private static final String WAITING_FOR_RESULT = "WAITING_FOR_RESULT";
    private static final String PROFILE_REQUIRES_PASSWORD = "REQUIRES_PASSWORD";
    private static final String PROFILE_NAME = "PROFILE_NAME";
    private static final String PROFILE_DISCONNECT = "DISCONNECT";

    /**
     * This request code is matched in onActivityResult, and prepareVpnService also passes it
     * directly when no consent is needed.
     */
    private static final int PREPARE_VPN_SERVICE = 0;
    static Context context;
    /**
     * The field is static so the static status checks can read the bound service. Only the
     * connection callbacks set or clear it.
     */
    public static VpnStateService mService;
    String Best_server;
    String USER_NAME;
    String PASSWORD;
    String REMOTE_ID;
    String strong_swan_alias;
    static SharedPreferences sharedPreferences;


    /**
     * This flag is true while the system consent activity is showing; prepareVpnService then only
     * replaces the stored bundle instead of launching a second request.
     */
    private boolean mWaitingForResult;

    /**
     * This is the profile waiting for consent; onActivityResult passes it to connect.
     */
    private Bundle mProfileInfo;

    /**
     * Intent handling starts here rather than in onCreate, because handleIntent needs mService and
     * binding completes asynchronously.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((VpnStateService.LocalBinder) service).getService();
            handleIntent();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=getApplicationContext();
         sharedPreferences = getSharedPreferences("DATA", MODE_PRIVATE);


        // The empty-string defaults mean a missing preference yields an empty username or
        // password, never null.
        USER_NAME=sharedPreferences.getString("username_ipsec", "");
        PASSWORD=sharedPreferences.getString("password_ipsec", "");
        REMOTE_ID=sharedPreferences.getString("ipsec_server", "");
        strong_swan_alias=sharedPreferences.getString("ikev2_decrypted_alias", "");
        // This is null when the extra is absent, and startVpnProfile(Intent) then builds nothing.
        // It is read only here, so an intent delivered through onNewIntent reuses this value.
        Best_server = getIntent().
                getStringExtra("Best_server_Strong_Swan");

        // Restoring the flag stops a recreated activity from launching another consent request
        // while one is open.
        if (savedInstanceState != null) {
            mWaitingForResult = savedInstanceState.getBoolean(WAITING_FOR_RESULT, false);
        }
        // BIND_AUTO_CREATE creates the service if needed; the remaining work waits for
        // onServiceConnected.
        bindService(new Intent(this, VpnStateService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedState) {

        try {
            //here you can get illegal state exception ->  Can not perform this action after onSaveInstanceState
            super.onSaveInstanceState(savedState);

            savedState.putBoolean(WAITING_FOR_RESULT, mWaitingForResult);

        } catch (IllegalStateException ex) {
            // The exception is only printed, so in that case the flag is not saved.
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding is skipped when mService is null, meaning the service was never connected or
        // was disconnected.
        if (mService != null) {
            unbindService(mServiceConnection);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes handleIntent read the new action. If the service is not bound yet,
        // onServiceConnected handles the intent later.
        setIntent(intent);
        if (mService != null) {
            handleIntent();
        }
    }

    /**
     * VpnService.prepare returns null when consent is already granted, and the result path then
     * runs directly with RESULT_OK. Otherwise the returned intent is launched and its outcome
     * arrives in onActivityResult.
     */
    protected void prepareVpnService(Bundle profileInfo) {
        if (mWaitingForResult) {
            /* we are already waiting for a result from another dialog */
            mProfileInfo = profileInfo;
            return;
        }
        Intent intent;
        try {
            intent = VpnService.prepare(this);
        } catch (IllegalStateException ex) {
            /* this happens if the always-on VPN feature is activated */
            VpnNotSupportedError.showWithMessage(this, R.string.vpn_not_supported_during_lockdown);
            return;
        } catch (NullPointerException ex) {
            /* the VPN service is not available on this device */
            VpnNotSupportedError.showWithMessage(this, R.string.vpn_not_supported);
            return;
        }
        mProfileInfo = profileInfo;
        if (intent != null) {
            try {
                // The flag is set before launching so repeat calls wait, and it is reset when no
                // activity can show the consent request.
                mWaitingForResult = true;
                startActivityForResult(intent, PREPARE_VPN_SERVICE);
            } catch (ActivityNotFoundException ex) {
                /* no activity available to ask for the VPN consent */
                Toast.makeText(this, R.string.vpn_not_supported, Toast.LENGTH_SHORT).show();
                mWaitingForResult = false;
            }
        } else {
            // This direct call reuses the same connect-and-finish path as an approved consent
            // request.
            onActivityResult(PREPARE_VPN_SERVICE, Activity.RESULT_OK, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PREPARE_VPN_SERVICE:
                mWaitingForResult = false;
                // The service connects only on approval with a stored profile. On refusal, the
                // activity finishes only if the fragment manager state is not yet saved.
                if (resultCode == Activity.RESULT_OK && mProfileInfo != null) {
                    if (mService != null) {
                        mService.connect(mProfileInfo, true);
                    }
                    finish();
                } else if (!getSupportFragmentManager().isStateSaved()) {
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each of the three static checks returns false without a service or with any error state
     * other than NO_ERROR. Otherwise it compares the current state; isConnected and isConnected2
     * differ only in their log tag.
     */
    public static boolean isConnected() {
        if (mService == null) {
            return false;
        } else if (mService.getErrorState() != VpnStateService.ErrorState.NO_ERROR) {
            return false;
        } else {
            Log.d("Ikev2_Connection_Status", "" + mService.getState());
            return mService.getState() == VpnStateService.State.CONNECTED;
        }
    }

    public static boolean isConnecting() {
        if (mService == null) {
            return false;
        } else if (mService.getErrorState() != VpnStateService.ErrorState.NO_ERROR) {
            return false;
        } else {
            Log.d("Ikev2_Connection_Status", "" + mService.getState());
            return mService.getState() == VpnStateService.State.CONNECTING;
        }
    }

    public static boolean isConnected2() {
        if (mService == null) {
            return false;
        } else if (mService.getErrorState() != VpnStateService.ErrorState.NO_ERROR) {
            return false;
        } else {

            Log.d("Connecting_Status", "" + mService.getState());
            return mService.getState() == VpnStateService.State.CONNECTED;
        }
    }

    /**
     * The profile fields are copied into the Bundle form that connect takes. When already
     * connected, only the disconnect flag is computed, by comparing UUIDs with the service's
     * profile, and nothing starts; otherwise the bundle goes to the password check.
     */
    public void startVpnProfile(VpnProfile profile) {
        Bundle profileInfo = new Bundle();
        profileInfo.putString("_uuid", profile.getUUID().toString());
        profileInfo.putString("username", profile.getUsername());
        profileInfo.putString("password", profile.getPassword());
        profileInfo.putBoolean(PROFILE_REQUIRES_PASSWORD, profile.getVpnType().has(VpnType.VpnTypeFeature.USER_PASS));
        profileInfo.putString(PROFILE_NAME, profile.getName());
        if (isConnected()) {
            profileInfo.putBoolean(PROFILE_DISCONNECT, mService.getProfile().getUUID().equals(profile.getUUID()));

        } else {
            startVpnProfile(profileInfo);
        }
    }

    /**
     * Checks if the given profile requires a password that is missing;
     * if not, prepares the VPN service (asking for the VPN consent if required).
     *
     * @param profileInfo bundle containing information about that profile
     */
    private void startVpnProfile(Bundle profileInfo) {
        // Only a null password blocks the start, so the empty default from preferences passes. For
        // example, REQUIRES_PASSWORD true with password "" still reaches prepareVpnService.
        if (profileInfo.getBoolean(PROFILE_REQUIRES_PASSWORD) && profileInfo.getString("password") == null) {
            /* the password is missing, nothing is started */
        } else {
            prepareVpnService(profileInfo);
        }
    }

    /**
     * Builds the IKEv2 profile from the stored settings and starts it,
     * if a server was passed to this activity.
     *
     * @param intent the intent that requested the start
     */
    private void startVpnProfile(Intent intent) {
        // The fixed id and UUID give every start the same profile identity, which the connected
        // branch of startVpnProfile(VpnProfile) compares with the service's profile.
        if (Best_server != null) {
            VpnProfile profile = new VpnProfile();
            profile.setId(1L);
            profile.setUUID(UUID.fromString("5565c7cf-3f4d-4b1d-8da1-1842963e2a4e"));
            profile.setName("com.easy.vpnmastser VPN");
            profile.setGateway(Best_server);
            // IKEV2_EAP authenticates with the username and password, so no user certificate alias
            // is set. The certificate alias and remote id come from preferences.
            profile.setVpnType(VpnType.IKEV2_EAP);
            profile.setUsername(USER_NAME);
            profile.setPassword(PASSWORD);
            profile.setCertificateAlias(strong_swan_alias);
            profile.setUserCertificateAlias(null);
            profile.setMTU(null);
            profile.setPort(null);
            profile.setSplitTunneling(null);

            profile.setLocalId(null);
            profile.setRemoteId(REMOTE_ID);
            profile.setExcludedSubnets(null);
            profile.setSelectedAppsHandling(VpnProfile.SelectedAppsHandling.SELECTED_APPS_DISABLE);
            profile.setSelectedApps("");
            profile.setNATKeepAlive(null);
            profile.setFlags(0);
            profile.setIkeProposal(null);
            profile.setIkeProposal(null);
            profile.setDnsServers(null);
            startVpnProfile(profile);
        }
    }

    /**
     * This dialog reports that the VPN cannot be prepared. Both the OK button and cancelling
     * finish the host activity so it does not stay open behind it.
     */
    public static class VpnNotSupportedError extends AppCompatDialogFragment {
        static final String ERROR_MESSAGE_ID = "org.strongswan.android.VpnNotSupportedError.MessageId";

        /**
         * The message resource id travels in the fragment arguments, so onCreateDialog can read it
         * again after the fragment is recreated.
         */
        public static void showWithMessage(AppCompatActivity target, int messageId) {
            Bundle args = new Bundle();
            args.putInt(ERROR_MESSAGE_ID, messageId);
            VpnNotSupportedError error = new VpnNotSupportedError();
            error.setArguments(args);
            error.show(target.getSupportFragmentManager(), DIALOG_TAG);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int messageId = getArguments().getInt(ERROR_MESSAGE_ID);

            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.vpn_not_supported_title)
                    .setMessage(messageId)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, id) ->
                            getActivity().finish())
                    .create();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            getActivity().finish();
        }
    }

    /**
     * Nothing happens without a bound service. If the service is neither connected nor connecting,
     * the activity just finishes; otherwise the service's current profile is disconnected.
     */
    private void disconnect(Intent intent) {
        if (mService != null) {

            if (mService.getState() != VpnStateService.State.CONNECTED && mService.getState() != VpnStateService.State.CONNECTING) {
                finish();
            } else {
                // The app runs a single profile, so the one to stop is the service's own.
                VpnProfile profile = mService.getProfile();
                if (profile != null && profile.equals(mService.getProfile())) {
                    mService.disconnect();
                    finish();
                } else {
                    new Bundle().putBoolean(PROFILE_DISCONNECT, true);
                }
            }
        }
    }

    /**
     * Both callers, onServiceConnected and onNewIntent, invoke this only while mService is set, so
     * the start and disconnect paths can use the service.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (START_PROFILE.equals(intent.getAction())) {
            startVpnProfile(intent);
        } else if (DISCONNECT.equals(intent.getAction())) {
            disconnect(intent);
        }

    }
}
