/*
 * The first getInstance call creates the queue, and every later call returns that same instance.
 */
package zennetix.onevpn.v3.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole app.
 */
public class Singleton_Class {

    private static Singleton_Class instance;
    private final RequestQueue requestQueue;

    private Singleton_Class(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so concurrent first calls can't build two queues; any context passed after the
     * first is ignored.
     */
    public static synchronized Singleton_Class getInstance(Context context) {
        if (instance == null) {
            instance = new Singleton_Class(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
