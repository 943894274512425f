// Stand-in for the VPN panel's server list (https://api.example/vpn/servers.json), the public IP echo
// (http://checkip.amazonaws.com/) and the geo-IP lookup (http://ip-api.com/json/<ip>), which can't be reached here.
// HTTP on 127.0.0.1:80 serves the IP echo and the geo lookup, HTTPS on 127.0.0.1:443 serves the panel.
//
// The key stores in stubs/servers were made with:
//   keytool -genkeypair -alias panel -keyalg RSA -keysize 2048 -validity 36500 -dname CN=api.example \
//           -ext SAN=dns:api.example -storetype PKCS12 -keystore panel.p12 -storepass changeit -keypass changeit
//   keytool -exportcert -alias panel -keystore panel.p12 -storepass changeit -file panel.cer
//   keytool -importcert -noprompt -alias panel -file panel.cer -storetype PKCS12 -keystore trust.p12 -storepass changeit
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServers {

    /** File served verbatim by the panel; an empty file gives an empty 200, a missing one HTTP 500. */
    public static Path serversFile = Paths.get("stubs/servers/servers.json");

    private static final Path GEO_FILE = Paths.get("stubs/servers/geo.json");
    private static final Path KEY_STORE = Paths.get("stubs/servers/panel.p12");
    private static final char[] PASSWORD = "changeit".toCharArray();
    /** JVM-wide marker: the class may be loaded by several class loaders (Robolectric's sandbox). */
    private static final String STARTED = "standin.servers.started";

    private StandInServers() {
    }

    /** Starts both servers once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (System.getProperty(STARTED) != null) {
            return;
        }
        try {
            startServers();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in servers could not start", e);
        }
    }

    private static void startServers() throws Exception {
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        } catch (BindException e) {
            return; // already running, started from another class loader
        }
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));

        http.createContext("/", StandInServers::handleHttp);
        https.createContext("/vpn/servers.json", StandInServers::handlePanel);

        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        https.setExecutor(pool);
        // The servers' dispatcher threads inherit the daemon flag of the thread that starts them.
        Thread starter = new Thread(() -> {
            http.start();
            https.start();
        });
        starter.setDaemon(true);
        starter.start();
        starter.join();
        System.setProperty(STARTED, "true");
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(KEY_STORE)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** POST /vpn/servers.json: the data file's bytes as they are (the form body is ignored). */
    private static void handlePanel(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        byte[] body;
        try {
            body = Files.readAllBytes(serversFile);
        } catch (IOException e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        send(exchange, "application/json", body);
    }

    /** checkip.amazonaws.com ("/") and ip-api.com ("/json/..."), told apart by path. */
    private static void handleHttp(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String caller = exchange.getRemoteAddress().getAddress().getHostAddress();
        if (path.equals("/")) {
            send(exchange, "text/plain", caller.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/json") || path.startsWith("/json/")) {
            String ip = path.length() > "/json/".length() ? path.substring("/json/".length()) : caller;
            send(exchange, "application/json", geo(ip).getBytes(StandardCharsets.UTF_8));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    /** geo.json holds one line per address: "<ip>": {country, countryCode, regionName, city, zip, lat, lon}. */
    private static String geo(String ip) throws IOException {
        String query = "\"query\":\"" + ip.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        for (String line : Files.readAllLines(GEO_FILE, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.startsWith("\"" + ip + "\"")) {
                String fields = line.substring(line.indexOf('{') + 1, line.lastIndexOf('}'));
                return "{\"status\":\"success\"," + fields + "," + query + "}";
            }
        }
        return "{\"status\":\"fail\",\"message\":\"reserved range\"," + query + "}";
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
