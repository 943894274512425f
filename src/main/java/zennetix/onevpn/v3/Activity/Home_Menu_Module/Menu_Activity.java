/*
 * Shows a settings screen whose buttons each open another screen or an outside link. The close
 * icon goes back and share opens the app's store page. About and privacy go through
 * NavigationUtil, FAQ opens FaqActivity, and the Telegram button chooses a link form based on
 * which Telegram client is installed.
 */
package zennetix.onevpn.v3.Activity.Home_Menu_Module;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import zennetix.onevpn.v3.Activity.FaqActivity;
import zennetix.onevpn.v3.R;
import zennetix.onevpn.v3.SharedPref.Setting;
import zennetix.onevpn.v3.utils.NavigationUtil;

public class Menu_Activity extends AppCompatActivity {
    ImageView back_btn;
    Button btn_aboutUs, btn_privacyPolicy, btn_share, faq, telegram;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        back_btn = findViewById(R.id.cross_icon);
        btn_share = findViewById(R.id.ic_share);
        btn_aboutUs = findViewById(R.id.aboutUs);
        btn_privacyPolicy = findViewById(R.id.privacyPolicy);
        faq = findViewById(R.id.faq);
        telegram = findViewById(R.id.telegram);
        back_btn.setOnClickListener(v -> onBackPressed());
        btn_share.setOnClickListener(v -> {
            String appName = getPackageName();
            // The store link is built from getPackageName, so it follows whatever package id this
            // build carries.
            Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + appName);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        });
        btn_aboutUs.setOnClickListener(v -> {
            NavigationUtil.AboutActivity(Menu_Activity.this);
        });
        btn_privacyPolicy.setOnClickListener(v -> NavigationUtil.PrivacyPolicyActivity(Menu_Activity.this));
        telegram.setOnClickListener(v -> getTelegramInt(Menu_Activity.this));
        faq.setOnClickListener(v -> {
            Intent intent = new Intent(Menu_Activity.this, FaqActivity.class);
            startActivity(intent);
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void getTelegramInt(Context context) {
        try {
            context.getPackageManager().getPackageInfo("org.telegram.messenger", 0);
        } catch (PackageManager.NameNotFoundException e) {
            try {
                context.getPackageManager().getPackageInfo("org.thunderdog.challegram", 0);
            } catch (PackageManager.NameNotFoundException ex) {
                // Neither client is installed, so the https t.me page is opened instead and the
                // return skips the deep link below.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/" + Setting.contact));
                startActivity(intent);
                return;
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=" + Setting.contact));
        startActivity(intent);
    }
}
