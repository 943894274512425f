/*
 * Checks the app's default ad behaviour. With ad settings untouched, no banner, server-list banner
 * or interstitial appears. A native ad already in Cache_Adds makes Home open the Ad screen, which
 * returns to Home when closed.
 */
package zennetix.onevpn.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.Test;

import zennetix.onevpn.v3.Ad_Module.Ad;
import zennetix.onevpn.v3.Ad_Module.Cache_Adds;
import zennetix.onevpn.v3.Activity.Home_Menu_Module.Home_Menu;
import zennetix.onevpn.v3.Application_Class.MyApplication;

public class AdsTest extends AppTest {

    @Test
    public void adsAreOffByDefault() {
        loadServers();
        Activity home = openHome(server("Germany"));
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.banner)).getChildCount());
        click(R.id.location_address_layout);
        ViewGroup serverBanner = host.top().findViewById(R.id.server_banner_admob);
        // The server screen's banner slot is hidden and empty.
        assertEquals(View.GONE, serverBanner.getVisibility());
        assertEquals(0, serverBanner.getChildCount());
        assertNull(MyApplication.mInterstitialAd);
    }

    @Test
    public void aCachedNativeAdOpensTheAdScreenOverHome() {
        loadServers();
        // An empty anonymous subclass is enough, since only a non-null cached ad is needed.
        Cache_Adds.nativeAd = new NativeAd() {
        };
        openHome(server("Germany"));
        assertTrue(host.top() instanceof Ad);
        click(R.id.info_close);
        assertTrue(host.top() instanceof Home_Menu);
    }
}
