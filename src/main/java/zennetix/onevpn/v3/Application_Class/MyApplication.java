package zennetix.onevpn.v3.Application_Class;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.strongswan.android.logic.StrongSwanApplication;

import zennetix.onevpn.v3.SharedPref.Setting;
import zennetix.onevpn.v3.fragment.Home_Screen;

public class MyApplication extends StrongSwanApplication {

    public static InterstitialAd mInterstitialAd;

    /**
     * Asks for an interstitial for a later screen, as the banners do: only when interstitials are
     * on and the user has not paid.
     */
    public static void load_interstitial_Ad() {
        if (!Home_Screen.pay_done && Setting.isAdmobInterAd) {
            InterstitialAd.load(getContext(), Setting.ad_inter_id, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                }
            });
        }
    }
}
