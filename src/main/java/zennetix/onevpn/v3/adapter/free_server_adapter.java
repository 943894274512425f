/*
 * Binds each server to a row showing its country, city, measured latency, load percent, flag and
 * premium badge. The row's radio marks the server whose IP matches the best server given at
 * construction. Choosing a row stores that server as the best server, sends one of three local
 * broadcasts picked by network and VPN state, and finishes the hosting activity.
 */
package zennetix.onevpn.v3.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jmapps.mukesh.countrypicker.Country_Flag_Picker;
import jmapps.mukesh.countrypicker.Country_Names;

import zennetix.onevpn.v3.R;
import zennetix.onevpn.v3.cache.shared_prefrence;
import zennetix.onevpn.v3.ikev2_connect.VpnProfileControlActivity;
import zennetix.onevpn.v3.pojo.api_response_pojo;

/**
 * The server list of the change-server screen. Tapping a row makes that server the best server,
 * tells Home through a local broadcast and closes the screen.
 */
public class free_server_adapter extends RecyclerView.Adapter<free_server_adapter_viehholder> {

    private final Context context;
    private final ArrayList<api_response_pojo> servers;
    private final Country_Flag_Picker countryFlagPicker;
    /**
     * Captured once, so the radio marks don't change while the screen is open.
     */
    private final api_response_pojo bestServer;

    public free_server_adapter(Context context, ArrayList<api_response_pojo> servers, Country_Flag_Picker countryFlagPicker, api_response_pojo bestServer) {
        this.context = context;
        this.servers = servers;
        this.countryFlagPicker = countryFlagPicker;
        this.bestServer = bestServer;
    }

    @NonNull
    @Override
    public free_server_adapter_viehholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new free_server_adapter_viehholder(LayoutInflater.from(context).inflate(R.layout.free_server_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull free_server_adapter_viehholder holder, int position) {
        api_response_pojo server = servers.get(position);
        holder.textView_parent.setText(server.getCountry());
        holder.textView_city.setText(server.getCity());
        holder.my_latency.setText(server.latency_value);
        // Load is a whole-number percent, so a load of 20 reads "20%".
        holder.usage_values.setText(server.getLoad() + "%");
        Country_Names country = countryFlagPicker.getCountryByName(server.getCountry());
        // A country name the picker doesn't know falls back to the flag_us drawable.
        holder.countryImage.setImageResource(country != null ? country.getFlag() : R.drawable.flag_us);
        holder.radioBtn.setChecked(bestServer != null && server.getServer_ip().equals(bestServer.getServer_ip()));
        // Category 0 is a free server; any other is premium.
        holder.vip.setVisibility(server.getCategory() != 0 ? View.VISIBLE : View.GONE);
        holder.parent_items.setOnClickListener(v -> select(server));
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty screen instead of a crash.
        return servers != null ? servers.size() : 0;
    }

    private void select(api_response_pojo server) {
        // Stored before the broadcast, so a receiver that reads the best server back already sees
        // this choice.
        shared_prefrence.storeValueToPreference(shared_prefrence.bestServer_after_calculation, server);
        Intent intent;
        // Offline sends "custom-message". Online while connected sends
        // "custom-messages_server_ovpn" with protocol "auto". Online and not connected sends
        // "custom-messages" with protocol "ikev2". Each carries the country under its own extra
        // key.
        if (!free_server_adapter_viehholder.isNetAvailable(context)) {
            intent = new Intent("custom-message").putExtra("ValueId", server.getCountry());
        } else if (VpnProfileControlActivity.isConnected()) {
            intent = new Intent("custom-messages_server_ovpn").putExtra("ValueId_ovpn", server.getCountry())
                    .putExtra("protocol_value_vpn", "auto");
        } else {
            intent = new Intent("custom-messages").putExtra("ValueId2", server.getCountry())
                    .putExtra("protocol_value2", "ikev2");
        }
        // The context must be an Activity, since the cast on the next line closes it right after
        // the broadcast is queued.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        ((Activity) context).finish();
    }
}
