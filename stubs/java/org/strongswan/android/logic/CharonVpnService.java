/*
 * Stand-in for strongSwan's CharonVpnService. The real library is not available to this build and
 * this machine has no VPN tunnel, so no tunnel is set up here. The only thing this service does is
 * end the connection when started with DISCONNECT_ACTION, by calling disconnect() on the bound
 * VpnStateService.
 */
package org.strongswan.android.logic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.IBinder;

public class CharonVpnService extends VpnService {

    public static final String DISCONNECT_ACTION = "org.strongswan.android.CharonVpnService.DISCONNECT";

    private VpnStateService stateService;
    private boolean bound;
    /** A disconnect asked for before the state service was bound; done once it is. */
    private boolean disconnectPending;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            stateService = ((VpnStateService.LocalBinder) service).getService();
            if (disconnectPending) {
                disconnectPending = false;
                stateService.disconnect();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            stateService = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        bound = bindService(new Intent(this, VpnStateService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && DISCONNECT_ACTION.equals(intent.getAction())) {
            if (stateService != null) {
                stateService.disconnect();
            } else {
                disconnectPending = true;
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (bound) {
            unbindService(serviceConnection);
            bound = false;
        }
        stateService = null;
        super.onDestroy();
    }
}
