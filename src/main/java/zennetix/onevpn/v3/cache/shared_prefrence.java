/*
 * Persists and reads app data in SharedPreferences, mostly through the preferences instance held
 * statically by Splash; writers and most readers silently do nothing while it is null. Objects are
 * stored as Gson JSON strings and read back as api_response_pojo, so the best-server entry saved
 * by the Object overload is what getBestServer_after_calculation later restores. getAllServers
 * reads the cached server list under its own key and falls back to the in-memory list in
 * Api_Response_Service when the cache is missing or empty.
 */
package zennetix.onevpn.v3.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import org.strongswan.android.logic.StrongSwanApplication;

import zennetix.onevpn.v3.Activity.Splash_Module.Splash;
import zennetix.onevpn.v3.Background_Service.Api_Response_Service;
import zennetix.onevpn.v3.pojo.api_response_pojo;
import zennetix.onevpn.v3.pojo.model_from_api_pojo;

public class shared_prefrence {

    /**
     * Replaces any previous value under the key; nothing is written while Splash has not yet set
     * its preferences instance.
     */
    public static void storeValueToPreference(String key, String value){
        SharedPreferences preferences = Splash.global_sharedPreferences;
        if (preferences!=null){
            SharedPreferences.Editor editor =preferences.edit();
            editor.remove(key);
            editor.putString(key,value);
            editor.apply();
        }

    }

    public static String getString(String key) {
        // Reads the ADSDATA file through the application context instead of the Splash instance,
        // so it works before Splash runs, and yields an empty string when the key is absent.
        return StrongSwanApplication.getContext().getSharedPreferences("ADSDATA", Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Serializes the object with Gson and stores the JSON under the key; the remove and the put
     * are applied separately, with the put applied last.
     */
    public static void storeValueToPreference(String key, Object object){
        SharedPreferences prefs = Splash.global_sharedPreferences;
        if (prefs!=null){
            SharedPreferences.Editor editor = prefs.edit();
            if (prefs.contains(key)){
                editor.remove(key).apply();
            }
            Gson gson = new Gson();
            String json = gson.toJson(object);
            editor.putString(key,json).apply();
        }

    }

    /**
     * Parses the JSON under any key as api_response_pojo, returning null when preferences are
     * unset, the key is absent, the value is empty, or the JSON does not parse.
     */
    public static Object getPreference(String key){
        Gson gson = new Gson();
        String json_value = null;
        if (Splash.global_sharedPreferences !=null){
            json_value =Splash.global_sharedPreferences.getString(key,null);
        }
        if (json_value !=null){
            if (!json_value.isEmpty()){
                api_response_pojo response;
                try {
                    response = gson.fromJson(json_value, api_response_pojo.class);
                }catch (JsonSyntaxException | IllegalStateException e){
                    e.printStackTrace();
                    return null;
                }
                return response;
            }
        }
        return null;
    }



    public static String json_value;
    /**
     * Preference key whose JSON getBestServer_after_calculation reads back.
     */
    public static String bestServer_after_calculation ="metrix_vpn_bestServer_after_calculation";



    public static api_response_pojo getBestServer_after_calculation() {
        api_response_pojo object = (api_response_pojo) getPreference(bestServer_after_calculation);
        // A cached entry without a server IP counts as no best server, so callers get null instead
        // of a half-filled object.
        if (object!=null){
            if (object.getServer_ip()!=null)
                return object;
            else
                return null;
        }
        return null;
    }



//Free Servers
    public static ArrayList<api_response_pojo> getAllServers(){
        try{
            Gson gson = new Gson();
            if (Splash.global_sharedPreferences!=null){
                String data_json = Splash.global_sharedPreferences.getString("My_Cache_List", null);
                if (data_json!=null){
                    // Only a non-empty string reaches Gson; an empty string falls back to the
                    // in-memory list, exactly as a missing key does.
                    if (!data_json.isEmpty() || !data_json.equals("")) {
                        // Gson builds a model_from_api_pojo, which the return type makes a list of
                        // api_response_pojo entries.
                        return gson.fromJson(data_json, model_from_api_pojo.class);
                    }else {
                        if (Api_Response_Service.response_model_from_api!=null && !Api_Response_Service.response_model_from_api.isEmpty()){
                             return Api_Response_Service.response_model_from_api;
                        }
                        return null;
                    }

                }else {
                    if (Api_Response_Service.response_model_from_api!=null && !Api_Response_Service.response_model_from_api.isEmpty()){
                        return Api_Response_Service.response_model_from_api;
                    }
                    return null;
                }
            }
        }catch (Exception e){
            // Any parse or access failure is logged and ends in null, the same result as unset
            // preferences.
            e.printStackTrace();
        }
        return null;
    }

}
