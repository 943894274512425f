/*
 * Caches the child views of one server-list row so the RecyclerView adapter can bind data without
 * repeated lookups, and offers a static check for an active network connection.
 */
package zennetix.onevpn.v3.adapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import zennetix.onevpn.v3.R;

class free_server_adapter_viehholder extends RecyclerView.ViewHolder {
   public TextView textView_parent;
   public TextView textView_city;
    public TextView my_latency;
    public TextView usage_values;
    public TextView cityName;
    LinearLayout parent_items;
    ImageView countryImage;
    RadioButton radioBtn ;
    ImageView vip;

    /**
     * Looks each view up once, when the row is created; an id missing from the row layout leaves
     * its field null.
     */
    free_server_adapter_viehholder(View itemView) {
        super(itemView);
        textView_parent = itemView.findViewById(R.id.countryName);
        textView_city =itemView.findViewById(R.id.city) ;
        radioBtn  = itemView.findViewById(R.id.radioBtn);
        parent_items = itemView.findViewById(R.id.parent_items);
        countryImage = itemView.findViewById(R.id.countryImage);
        my_latency  = itemView.findViewById(R.id.latency);
        usage_values= itemView.findViewById(R.id.usage);
        vip=itemView.findViewById(R.id.vip);


    }

    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network getActiveNetworkInfo returns null, which gives false. Being static, it needs a
     * Context but no holder instance.
     */
    public static boolean isNetAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
