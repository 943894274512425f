package zennetix.onevpn.v3;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "zennetix.onevpn.v3";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 103;
  public static final String VERSION_NAME = "11.0.13";
  // Fields from build type: debug
  public static final String ikev2Servers = "https://vpn-panel.example/autoconnectvpn/servers.json";
  public static final String mainApi = "http://api.vpn-panel.example/";
  public static final String openConnectServers = "http://203.0.113.10/panel/backenc.php?action=encc";
  public static final String openConnectServersBackup = "http://203.0.113.20/panel/backenc.php?action=encc";
}
