package zennetix.onevpn.v3.Activity;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zennetix.onevpn.v3.R;
import zennetix.onevpn.v3.cache.shared_prefrence;
import zennetix.onevpn.v3.pojo.api_response_pojo;

/**
 * A plain screen with a title, a text and a control that closes it.
 */
public class Info_Activity extends AppCompatActivity {

    protected void show(String title, String body) {
        setContentView(R.layout.activity_info);
        ((TextView) findViewById(R.id.info_title)).setText(title);
        ((TextView) findViewById(R.id.info_body)).setText(body);
        findViewById(R.id.info_close).setOnClickListener(v -> finish());
    }

    /** Shows a connection state with the best server's country. */
    protected void showState(String state) {
        api_response_pojo server = shared_prefrence.getBestServer_after_calculation();
        show(state, server != null ? server.getCountry() : "");
    }
}
