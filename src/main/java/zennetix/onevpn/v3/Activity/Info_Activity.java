package zennetix.onevpn.v3.Activity;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zennetix.onevpn.v3.R;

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
}
