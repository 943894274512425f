package zennetix.onevpn.v3.Constant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Constant {

    // Geo-IP lookup; the IP to look up is appended, none gives the caller's own location.
    public static final String GEO_API_URI = "http://ip-api.com/json/";

    // One-shot auto-connect: Home_Screen reads and clears it on its first resume.
    public static boolean isEnableAutoConnect = true;

    public static String millisToDateString(long millis, String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date(millis));
    }
}
