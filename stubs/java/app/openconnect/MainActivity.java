// Stand-in for the OpenConnect app's main screen (the app's second VPN protocol is another
// program that is not rebuilt here). It only shows a line of text saying that this is that screen.
package app.openconnect;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("OpenConnect screen (stand-in)");
        setContentView(text);
    }
}
