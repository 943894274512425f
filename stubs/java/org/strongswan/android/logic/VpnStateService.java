/*
 * Stand-in for strongSwan's VpnStateService. The real library is not available to this build and
 * this machine has no VPN tunnel, so this service only pretends: connect() reports CONNECTING at
 * once and, about one second later on the main looper, CONNECTED when the bundle has a user name
 * and password, or DISABLED with AUTH_FAILED when either is missing or empty. disconnect() goes
 * back to DISABLED. Bound clients get this instance through LocalBinder.
 */
package org.strongswan.android.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.UUID;

import org.strongswan.android.data.VpnProfile;

public class VpnStateService extends Service {

    /** Delay before a started connection is reported as up (or failed). */
    private static final long CONNECT_DELAY_MS = 1000;

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private volatile State state = State.DISABLED;
    private volatile ErrorState errorState = ErrorState.NO_ERROR;
    private volatile VpnProfile profile;
    private Runnable pendingTransition;

    public enum State {
        DISABLED,
        CONNECTING,
        CONNECTED,
        DISCONNECTING
    }

    public enum ErrorState {
        NO_ERROR,
        AUTH_FAILED,
        PEER_AUTH_FAILED,
        LOOKUP_FAILED,
        UNREACHABLE,
        GENERIC_ERROR
    }

    public interface VpnStateListener {
        void stateChanged();
    }

    public class LocalBinder extends Binder {
        public VpnStateService getService() {
            return VpnStateService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        cancelPendingTransition();
        super.onDestroy();
    }

    public State getState() {
        return state;
    }

    public ErrorState getErrorState() {
        return errorState;
    }

    /**
     * The profile of the current or last attempted connection, null when disconnected.
     */
    public VpnProfile getProfile() {
        return profile;
    }

    /**
     * Starts a (pretend) connection for the profile described by the bundle. fromScratch has no
     * effect here.
     */
    public void connect(Bundle profileInfo, boolean fromScratch) {
        cancelPendingTransition();
        String username = profileInfo.getString("username");
        String password = profileInfo.getString("password");
        VpnProfile newProfile = new VpnProfile();
        newProfile.setUUID(UUID.fromString(profileInfo.getString("_uuid")));
        newProfile.setName(profileInfo.getString("PROFILE_NAME"));
        newProfile.setUsername(username);
        newProfile.setPassword(password);

        profile = newProfile;
        errorState = ErrorState.NO_ERROR;
        state = State.CONNECTING;

        final boolean credentialsGiven = username != null && !username.isEmpty()
                && password != null && !password.isEmpty();
        pendingTransition = new Runnable() {
            @Override
            public void run() {
                pendingTransition = null;
                if (credentialsGiven) {
                    errorState = ErrorState.NO_ERROR;
                    state = State.CONNECTED;
                } else {
                    errorState = ErrorState.AUTH_FAILED;
                    state = State.DISABLED;
                }
            }
        };
        handler.postDelayed(pendingTransition, CONNECT_DELAY_MS);
    }

    /**
     * Ends any connection or attempt at once: DISABLED, no error, no profile.
     */
    public void disconnect() {
        cancelPendingTransition();
        profile = null;
        errorState = ErrorState.NO_ERROR;
        state = State.DISABLED;
    }

    private void cancelPendingTransition() {
        if (pendingTransition != null) {
            handler.removeCallbacks(pendingTransition);
            pendingTransition = null;
        }
    }
}
