/*
 * Fetches the VPN server list with a Volley POST and parses the "servers" JSON array into
 * api_response_pojo records held in static lists. It then pings every server in parallel to find
 * the lowest latency, caches the best server and the full list through shared_prefrence, and
 * broadcasts them locally as "free_servers" before stopping itself. onStartCommand picks the path
 * from the "user_case" extra: 1 goes through hit_api, any other value through
 * refreshServersRequest. When a request fails, returns an empty body or cannot be parsed, the
 * static list is replaced by the cached servers if any exist, with no ping or broadcast.
 */
package zennetix.onevpn.v3.Background_Service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.strongswan.android.logic.VpnStateService;

import zennetix.onevpn.v3.Constant.Constant;
import zennetix.onevpn.v3.cache.shared_prefrence;
import zennetix.onevpn.v3.ikev2_connect.VpnProfileControlActivity;
import zennetix.onevpn.v3.pojo.api_response_pojo;
import zennetix.onevpn.v3.utils.PingUtil;
import zennetix.onevpn.v3.utils.Singleton_Class;

public class Api_Response_Service extends JobIntentService implements VpnStateService.VpnStateListener {

    /**
     * Incremented by each startWork call and never reset by this class.
     */
    public static int retry_counter = 0;
    /**
     * Main server list, shared statically. It is replaced with a new list on each user_case 1
     * start, filled by the parse methods, swapped for the cached list on failure and broadcast as
     * "allServers".
     */
    public static ArrayList<api_response_pojo> response_model_from_api;
    /**
     * Reduced records holding id, names, type, category and load. It is cleared at the start of
     * both parse_response and parse_servers.
     */
    public static ArrayList<api_response_pojo> response_array;
    /**
     * The "user_case" value from the most recent start intent, or 1 when the intent carries none.
     */
    static Integer intentScenario;
    public static String cert_Value;
    /**
     * Static loop index shared by parse_servers and parse_servers_again; after a full parse it
     * equals the server count.
     */
    public static int i;
    int count = 0;
    JSONObject c;
    api_response_pojo response_model;
    ServiceConnection service_connection;
    String currentDate;
    String ip_name;
    SharedPreferences sharedPreferences;
    /**
     * Starts high so that any measured ping below 10000 replaces it and sets bestServer.
     */
    float lowestPing = 10000;
    /**
     * Stays null until some ping beats lowestPing; saveBestServerInPreferences skips a null value.
     */
    api_response_pojo bestServer;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Refresh path for any user_case other than 1. It reads the stored "ip" into ip_name and posts
     * with an empty parameter map. On success the list is rebuilt and re-pinged; on error the
     * cached servers are loaded and the failure time is noted.
     */
    private void refreshServersRequest(Context context, String url) {
        sharedPreferences = getSharedPreferences("DATA", MODE_PRIVATE);
        if (sharedPreferences != null) {
            ip_name = sharedPreferences.getString("ip", "");
        }
        RequestQueue queue = Singleton_Class.getInstance(context).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST, url, response -> {
            count = 0;
            if (response_model_from_api != null) {
                response_model_from_api.clear();
            }
           // parse_servers_again appends to the existing list, so the clear above prevents
           // duplicate entries.
           parse_servers_again(response);

        }, error -> {
            if (shared_prefrence.getAllServers() != null) {
                if (response_model_from_api != null) {
                    response_model_from_api.clear();
                }
                response_model_from_api = shared_prefrence.getAllServers();
            }
            // Stores the failure time as text in dd-MM-yyyy HH:mm:ss form.
            currentDate = Constant.millisToDateString(System.currentTimeMillis(), "dd-MM-yyyy HH:mm:ss");
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        queue.add(sr);
        // In Volley each retry adds timeout times multiplier to the timeout, so with 3000 ms, 3
        // retries and multiplier 1 the attempts wait 3000, 6000, 12000 and 24000 ms.
        sr.setRetryPolicy(new DefaultRetryPolicy(3000, 3, 1));

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The work starts here, not in onHandleWork. With no "user_case" extra the scenario is set
        // to 1 but nothing is fetched.
        if (intent != null && intent.getExtras() != null && intent.getExtras().get("user_case") != null) {
            // The cast throws ClassCastException if the extra is not an Integer.
            intentScenario = (Integer) intent.getExtras().get("user_case");
            startWork();
        } else {
            intentScenario = 1;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * First fires the IP lookup, which runs in parallel with the list request. An empty body falls
     * back to the cache; otherwise both parsers run on the same text. With a null context only the
     * IP lookup is sent.
     */
    public void hit_api(Context context) {
        get_ip();
        if (context != null) {
            RequestQueue queue = Singleton_Class.getInstance(context).getRequestQueue();
            String url = "https://api.example/vpn/servers.json";
            StringRequest sr = new StringRequest(Request.Method.POST, url, response -> {
                if(response.isEmpty())
                {
                    check_cache_data();
                }
                else {
                    parse_response(response);
                    parse_servers(response);
                }
            }, error -> {
                check_cache_data();
            });
            // With a 5000 ms timeout and multiplier 3, the attempts wait 5000, 20000, 80000 and
            // 320000 ms.
            sr.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 3f));
            queue.add(sr);
        }
    }

    /**
     * Replaces the list only when shared_prefrence returns a non-null cache. This path neither
     * pings nor broadcasts.
     */
    private void check_cache_data() {
        if (shared_prefrence.getAllServers() != null) {
            response_model_from_api.clear();
            response_model_from_api = shared_prefrence.getAllServers();
        }
    }

    /**
     * Stores the plain-text body of a public IP-check request under "ip" in "DATA". It depends on
     * sharedPreferences having been set earlier, which startWork does before hit_api; while it is
     * null the response is dropped, and errors are ignored.
     */
    public void get_ip() {
        RequestQueue queue = Singleton_Class.getInstance(this).getRequestQueue();
        String urlip = "http://checkip.amazonaws.com/";
        StringRequest sr = new StringRequest(Request.Method.GET, urlip, response -> {
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (editor != null) {
                    editor.remove("ip").apply();
                    editor.putString("ip", response);
                    editor.apply();
                }
            }
        }, error -> {
        });
        queue.add(sr);
        sr.setRetryPolicy(new DefaultRetryPolicy(3000, 3, 1));
    }

    /**
     * Builds full records, including IKEv2 address, certificate and credentials. A missing key in
     * any entry throws, which stops the loop, keeps the entries added so far, and calls
     * check_cache_data. For example, with three servers where the second lacks "certificate", only
     * the first is added before the fallback.
     */
    private void parse_servers(String result) {

        response_array.clear();
        Api_Response_Service.response_model_from_api.clear();
        try {
            JSONObject object = new JSONObject(result);
            JSONArray array = object.getJSONArray("servers");
            // With an empty array the list stays empty, so nothing is pinged or broadcast.
            if (array.length() > 0) {
                for (i = 0; i < array.length(); i++) {
                    c = array.getJSONObject(i);
                    api_response_pojo response_model = new api_response_pojo();

                    response_model.setId(c.getInt("server_id"));
                    response_model.setCountry_name(c.getString("HostName"));
                    response_model.setCountry(c.getString("HostName"));
                    response_model.setCity(c.getString("city"));
                    response_model.setServer_ip(c.getString("IP"));
                    response_model.setServer_type(c.getString("type"));
                    // Category 0 and load 20 are fixed for every entry rather than read from the
                    // response.
                    response_model.setCategory(0);
                    response_model.setLoad(20);
                    response_model.setIkev2_ip(c.getString("IP"));
                    response_model.setIkev2_cert(c.getString("certificate"));
                    response_model.setUsername(c.getString("username"));
                    response_model.setPassword(c.getString("password"));

                    Api_Response_Service.response_model_from_api.add(response_model);
                }
            }
            if (response_model_from_api != null) {
                if (response_model_from_api.size() > 0) {
                    multiThreadingPingAll();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            check_cache_data();
        }
    }

    /**
     * Unlike parse_servers, each entry has its own try, so a malformed entry is skipped and the
     * rest are still added.
     */
    private void parse_response(String result) {
        if (result != null) {

            response_array.clear();
            sharedPreferences = getSharedPreferences("DATA", MODE_PRIVATE);
            if (sharedPreferences != null) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONArray array = object.getJSONArray("servers");
                    if (array.length() != 0) {

                        for (int i = 0; i < array.length(); i++) {

                            c = array.getJSONObject(i);
                            try {

                                response_model = new api_response_pojo();

                                response_model.setId(c.getInt("server_id"));
                                response_model.setCountry_name(c.getString("HostName"));
                                response_model.setCountry(c.getString("HostName"));
                                response_model.setServer_type(c.getString("type"));
                                response_model.setCategory(0);
                                response_model.setLoad(20);
                                response_array.add(response_model);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Parses without a per-entry catch and creates the list if it is null. On a parse error the
     * cache is used only when the list already exists.
     */
    private void parse_servers_again(String response) {
        try {
            JSONObject object = new JSONObject(response);
            JSONArray array = object.getJSONArray("servers");
            for (i = 0; i < array.length(); i++) {
                JSONObject server = array.getJSONObject(i);
                api_response_pojo dataObject = new api_response_pojo();

                dataObject.setId(server.getInt("server_id"));
                dataObject.setCountry_name(server.getString("HostName"));
                dataObject.setCity(server.getString("city"));
                dataObject.setServer_ip(server.getString("IP"));
                dataObject.setCategory(0);
                dataObject.setLoad(20);
                dataObject.setCountry(server.getString("HostName"));
                dataObject.setIkev2_ip(server.getString("IP"));
                dataObject.setIkev2_cert(server.getString("certificate"));
                dataObject.setUsername(server.getString("username"));
                dataObject.setPassword(server.getString("password"));
                dataObject.setServer_type(server.getString("type"));

                if (response_model_from_api == null) {
                    response_model_from_api = new ArrayList<>();
                }
                response_model_from_api.add(dataObject);

            }
            if (response_model_from_api.size() > 0) {
                multiThreadingPingAll();
            }

        } catch (JSONException exception) {
            exception.printStackTrace();
            if (response_model_from_api != null) {
                check_cache_data();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only records the scenario; fetching is driven from onStartCommand.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        if (intent.getExtras() != null && intent.getExtras().get("user_case") != null) {
            intentScenario = (Integer) intent.getExtras().get("user_case");
        } else {
            intentScenario = 1;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Counts the attempt, loads the stored IP and dispatches on intentScenario. With user_case 1
     * and the IKEv2 profile connected, nothing is fetched.
     */
    private void startWork() {
        retry_counter++;
        service_connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        sharedPreferences = getSharedPreferences("DATA", MODE_PRIVATE);
        if (sharedPreferences != null) {
            ip_name = sharedPreferences.getString("ip", null);
            if (intentScenario.equals(1)) {
                if (!VpnProfileControlActivity.isConnected()) {
                    // Fresh lists give the parse methods' clear() and add() calls a non-null
                    // target.
                    response_model_from_api = new ArrayList<>();
                    response_array = new ArrayList<>();
                    hit_api(Api_Response_Service.this);
                }
            } else {
                refreshServersRequest(Api_Response_Service.this, "https://api.example/vpn/servers.json");
            }
        }
    }


    @Override
    public void stateChanged() {
    }

    /**
     * Returns true when the text parses as either a JSON object or a JSON array.
     */
    public boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            // a JSON array is accepted as well
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }


    // Use executor service to run multiple pings in parallel
    void multiThreadingPingAll() {
        // TAG
        String TAG = "PingSpeed";
        // Thread count: half the number of servers, at least 2
        int noOfCore = response_model_from_api.size() > 2 ? response_model_from_api.size() / 2 : 2;

        // Max thread count
        noOfCore = noOfCore >= 100 ? 100 : noOfCore;

        // With 7 servers the pool has 3 threads (7/2); with 1 or 2 servers it has 2; with 250 it
        // is capped at 100.
        ExecutorService executor = Executors.newFixedThreadPool(noOfCore);
        // flatMap runs each server's ping on the pool and merges the results onto the main thread.
        // onComplete fires only after every ping has finished.
        Observable.fromIterable(response_model_from_api) // Observable is a stream of servers
                .flatMap(server -> {
                    final Observable<api_response_pojo> servers = Observable.fromCallable(() -> {
                        // ping the server and check for the lowest ping
                        final float latency_value = PingUtil.ping(server);
                        // The cast truncates the latency, so 42.7 is stored as "42 ms".
                        server.latency_value = String.valueOf((int) latency_value) + " ms";
                        // check for lowest ping; the pings run on several threads at once
                        synchronized (this) {
                            if (latency_value < lowestPing) {
                                lowestPing = latency_value;
                                bestServer = server;
                            }
                        }
                        return server;
                    });
                    if (RxJavaPlugins.getErrorHandler() != null) {
                        // The timeout applies only when an RxJava error handler is installed. A
                        // server exceeding 15 seconds raises an error that ends the whole merged
                        // stream through onError.
                        return servers.subscribeOn(Schedulers.from(executor)).timeout(15, TimeUnit.SECONDS);
                    }
                    return servers.subscribeOn(Schedulers.from(executor));

                }) // Do flat map to run it on a thread with a executor service
                .observeOn(AndroidSchedulers.mainThread()) // on Complete need to be in UI Thread
                .subscribe(new Observer<api_response_pojo>() {
                    long start;

                    @Override
                    public void onSubscribe(Disposable d) {
                        start = System.currentTimeMillis();
                    }

                    @Override
                    public void onNext(api_response_pojo responsePojo) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the pool is shut down, but nothing is saved or broadcast and
                        // the service is not stopped.
                        if (executor != null) executor.shutdown();
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "onComplete: " + (System.currentTimeMillis() - start));
                        // Shut down the executor
                        if (executor != null) executor.shutdown();
                        /// Store to shared preference here

                        saveBestServerInPreferences();
                        // Both values are cached before the broadcast, so receivers can also read
                        // them from preferences.
                        saveServersListInPreferences();

                        Intent intent = new Intent("free_servers");
                        // api_response_pojo must be Parcelable, since putParcelableArrayListExtra
                        // below requires it.
                        intent.putExtra("bestServer", bestServer);
                        intent.putParcelableArrayListExtra("allServers", response_model_from_api);
                        LocalBroadcastManager.getInstance(Api_Response_Service.this).sendBroadcast(intent);
                        // The service stops itself once receivers have been notified.
                        stopService(new Intent(Api_Response_Service.this,Api_Response_Service.class));



                    }
                });
    }

    private void saveBestServerInPreferences() {
        if (bestServer != null) {
            // Saved only when at least one ping beat the initial lowestPing.
            shared_prefrence.storeValueToPreference(shared_prefrence.bestServer_after_calculation, bestServer);
        }
    }

    private void saveServersListInPreferences() {
        Gson gson = new Gson();
        // Gson turns a null list into the text "null". isJSONValid rejects that text, so a null
        // list is never stored.
        String json = gson.toJson(response_model_from_api);
        if (null != json && !json.equals("") && !json.isEmpty() && isJSONValid(json)) {
            // Written under "My_Cache_List", the key this class uses for the cached server list.
            shared_prefrence.storeValueToPreference("My_Cache_List", json);
        }
    }

}
