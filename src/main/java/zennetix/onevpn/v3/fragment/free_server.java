/*
 * Shows the free server list in a RecyclerView, built from the cached or in-memory server list in
 * Api_Response_Service together with the cached best server. onCreateView runs init_list, which
 * syncs the static list from the cache and loads the best server, and then show_Server_list_Free,
 * which builds the country picker and the adapter. While the fragment is resumed, a local
 * broadcast with action free_servers rebuilds the adapter around the best server carried in the
 * intent and closes the sync dialog that Change_Server shows. onResume registers that receiver,
 * and onPause and onDestroy unregister it.
 */
package zennetix.onevpn.v3.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jmapps.mukesh.countrypicker.Country_Flag_Picker;
import jmapps.mukesh.countrypicker.Country_Names;
import jmapps.mukesh.countrypicker.listeners.Country_Picker_Listener_Interface;

import zennetix.onevpn.v3.Activity.Change_Server_Module.Change_Server;
import zennetix.onevpn.v3.Background_Service.Api_Response_Service;
import zennetix.onevpn.v3.R;
import zennetix.onevpn.v3.adapter.free_server_adapter;
import zennetix.onevpn.v3.cache.shared_prefrence;
import zennetix.onevpn.v3.ikev2_connect.VpnProfileControlActivity;
import zennetix.onevpn.v3.pojo.api_response_pojo;

public class free_server extends Fragment implements Country_Picker_Listener_Interface {

    View view;
    free_server_adapter free_server_adapter;
    public RecyclerView change_server_Recyclerview;
    SharedPreferences Free_sharedPreferences;
    public Country_Flag_Picker countryFlagPickerScreen;
    public FragmentActivity free_servers_activity;
    api_response_pojo my_best_server;
    String my_best_server_city;
    boolean is_paid_payment_for_best_server_check;
    Typeface Typeface1, Typeface2;
    Country_Names countryNames;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof FragmentActivity) {
            // Keeps the host activity so the broadcast receiver can check that the fragment still
            // has one before touching the list.
            free_servers_activity = (FragmentActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        view = layoutInflater.inflate(R.layout.free_servers, container, false);
        change_server_Recyclerview = view.findViewById(R.id.recyclerView);
        if (getActivity()!=null){
            // The payment flag read in onResume comes from this DATA file; without an attached
            // activity here, the flag keeps its default.
            Free_sharedPreferences = getActivity().getSharedPreferences("DATA", Context.MODE_PRIVATE);
        }
        init_list();
        show_Server_list_Free();
        return view;
    }




    private void init_list() {

        // Each getAllServers call re-reads and re-parses the cache; a non-empty cached list
        // replaces the shared static list, and otherwise the existing static list is kept and only
        // its size is logged.
        if (shared_prefrence.getAllServers() != null) {
            if (!shared_prefrence.getAllServers().isEmpty() && !shared_prefrence.getAllServers().equals("")) {
                Api_Response_Service.response_model_from_api = shared_prefrence.getAllServers();
            } else if (Api_Response_Service.response_model_from_api != null && !Api_Response_Service.response_model_from_api.isEmpty()) {
                Log.d("Response_model", String.valueOf(Api_Response_Service.response_model_from_api.size()));
            }
        } else if (Api_Response_Service.response_model_from_api != null && !Api_Response_Service.response_model_from_api.isEmpty()) {

            Log.d("Response_model_2", String.valueOf(Api_Response_Service.response_model_from_api.size()));

        }

        // Starts non-null so that show_Server_list_Free still builds the adapter when no best
        // server is cached.
        my_best_server = new api_response_pojo();
        try {
            // keep the empty placeholder when no best server has been cached yet
            if (getActivity() != null && shared_prefrence.getBestServer_after_calculation() != null) {
                my_best_server = shared_prefrence.getBestServer_after_calculation();
                my_best_server_city = my_best_server.getCity();
                // Fonts are loaded only when the cached best server names a city.
                if (my_best_server_city != null) {
                    Log.d(getClass().getSimpleName()+":Lowest", my_best_server_city);
                    Log.d(getClass().getSimpleName()+":BestServerIP", my_best_server.getCity());
                    Typeface1 = Typeface.createFromAsset(getActivity().getAssets(), "ptsanswebbold.ttf");
                    Typeface2 = Typeface.createFromAsset(getActivity().getAssets(), "ptsanswebregular.ttf");

                }

            }


        } catch (NullPointerException exception) {
            // A null hit while reading the best server is shown as a toast, and the fields keep
            // whatever was assigned before the failure.
            Toast.makeText(getActivity(), exception.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // While the VPN is connected, the adapter is built here with the current picker field;
        // otherwise the list goes through show_Server_list_Free, which builds a fresh picker
        // first.
        if (VpnProfileControlActivity.isConnected()) {
            free_server_adapter = new free_server_adapter(getActivity(), Api_Response_Service.response_model_from_api, countryFlagPickerScreen, my_best_server);
            change_server_Recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
            ViewCompat.setNestedScrollingEnabled(change_server_Recyclerview, false);
            change_server_Recyclerview.setAdapter(free_server_adapter);

            if (free_server_adapter != null) {
                free_server_adapter.notifyDataSetChanged();
                change_server_Recyclerview.invalidate();
            }
        }else {
            show_Server_list_Free();
        }


    }



    private void show_Server_list_Free() {

        if (getActivity() != null) {

            // Rebuilt on every call with this fragment as listener, whose onSelectCountry does
            // nothing, and then handed to the adapter.
            countryFlagPickerScreen = new Country_Flag_Picker.Builder().with(getActivity()).listener(this).build();
            countryNames = countryFlagPickerScreen.getCountryByName("");
            // No adapter is built when the best server is null, as after a failed cache read
            // part-way through init_list.
            if (my_best_server != null) {
                free_server_adapter = new free_server_adapter(getActivity(), Api_Response_Service.response_model_from_api, countryFlagPickerScreen, my_best_server);
                change_server_Recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
                ViewCompat.setNestedScrollingEnabled(change_server_Recyclerview, false);


                if (free_server_adapter != null) {
                    change_server_Recyclerview.setAdapter(free_server_adapter);
                    free_server_adapter.notifyDataSetChanged();
                    change_server_Recyclerview.invalidate();
                }

            }
        }
    }

    @Override
    public void onSelectCountry(Country_Names countryNames) {

    }


    private final BroadcastReceiver refreshServerBroadcastListener_free_Server = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                // Actions are matched case-insensitively, though the filter registered in onResume
                // already limits delivery to free_servers.
                if (intent.getAction().equalsIgnoreCase("free_servers")) {
                    if (getActivity() != null) {
                        if (getActivity() != null) {

                            // The best server comes from the intent extras under bestServer and is
                            // used for this adapter only; my_best_server is left unchanged.
                            api_response_pojo bestServer = (api_response_pojo) intent.getExtras().get("bestServer");

                            countryFlagPickerScreen = new Country_Flag_Picker.Builder().with(getActivity()).listener(free_server.this).build();
                            free_server_adapter = new free_server_adapter(getActivity(), Api_Response_Service.response_model_from_api, countryFlagPickerScreen, bestServer);
                            // The view is updated only while the fragment is added and its host
                            // activity was recorded in onAttach.
                            if (free_servers_activity != null && isAdded()) {

                                if (change_server_Recyclerview != null) {
                                    change_server_Recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    ViewCompat.setNestedScrollingEnabled(change_server_Recyclerview, false);
                                    change_server_Recyclerview.setNestedScrollingEnabled(false);
                                    change_server_Recyclerview.setAdapter(free_server_adapter);


                                }
                                if (free_server_adapter != null) {

                                    free_server_adapter.notifyDataSetChanged();
                                }

                                //dialog stuff
                                if (Change_Server.dialog_sync != null && Change_Server.dialog_sync.isShowing()) {
                                    Change_Server.dialog_sync.dismiss();
                                    Change_Server.progress_sync_again.setVisibility(View.INVISIBLE);
                                }

                            }
                        }
                    }
                }
            }
        }
    };


    @Override
    public void onResume() {

        super.onResume();

        Log.d("ONresume_free", "free_servers");
        if (getActivity() != null) {

            if (Free_sharedPreferences != null) {
                // Defaults to false when never stored; the value is only kept in this field.
                is_paid_payment_for_best_server_check = Free_sharedPreferences.getBoolean("payment_status", false);

            }

            // Registered on each resume and unregistered on each pause, so list refreshes arrive
            // only while the fragment is in the foreground.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshServerBroadcastListener_free_Server,
                    new IntentFilter("free_servers"));
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {

            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshServerBroadcastListener_free_Server);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (getActivity()!=null){

            // Unregistering again after onPause has no effect, because LocalBroadcastManager
            // ignores receivers it no longer holds.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshServerBroadcastListener_free_Server);
        }

    }
}
