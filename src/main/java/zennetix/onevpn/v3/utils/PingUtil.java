package zennetix.onevpn.v3.utils;

import java.io.IOException;
import java.net.InetAddress;

import zennetix.onevpn.v3.pojo.api_response_pojo;

public class PingUtil {

    private static final int TIMEOUT_MS = 3000;
    // Not below the service's starting lowest ping, so an unreachable server is never the best.
    private static final float UNREACHABLE_MS = 10000;

    /**
     * Round trip to the server's IP in milliseconds, or UNREACHABLE_MS when no answer comes.
     */
    public static float ping(api_response_pojo server) {
        try {
            InetAddress address = InetAddress.getByName(server.getServer_ip());
            long start = System.nanoTime();
            if (address.isReachable(TIMEOUT_MS)) {
                return (System.nanoTime() - start) / 1000000f;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return UNREACHABLE_MS;
    }
}
