// Stand-in for the OpenConnect app's VPN service. The app only names the type, so it is empty.
package app.openconnect.core;

import android.net.VpnService;

public class OpenVpnService extends VpnService {
}
