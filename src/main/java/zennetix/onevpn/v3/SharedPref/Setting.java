/*
 * Holds app-wide configuration as public static fields: endpoint strings, ad and login switches,
 * contact details and a set of fixed method-name constants. Any class can read or overwrite the
 * mutable fields, so they act as shared global state for the whole process and go back to these
 * defaults when the process restarts. Implementing Serializable carries none of this state,
 * because static fields are not part of an object's serialized form.
 */
package zennetix.onevpn.v3.SharedPref;

import java.io.Serializable;

import zennetix.onevpn.v3.item.ItemUser;

public class Setting implements Serializable {

    private static final long serialVersionUID = 1L;
    // ---------------------------CHANGE SERVER URL----------------------------//
    public static String Admin_panel_url = "https://panel.example/";
    public static String api = "speed_api.php";
    // ---------------------------CHANGE SERVER URL----------------------------//
    public static String SERVER_URL = Admin_panel_url + api;
    /**
     * Compile-time string constants like this one are inlined into the classes that use them, so
     * changing a value needs those classes recompiled too.
     */
    public static final String METHOD_APP_DETAILS = "app_details";
    // -----------root----------------
    public static final String TAG_ROOT = "BUY_AND_SELL";
    public static final String TAG_SUCCESS = "success";
    public static final String TAG_MSG = "MSG";
    /**
     * Null until some code assigns it, so readers have to handle the null case.
     */
    public static ItemUser itemUser;
    //   All default value
    public static Boolean Dark_Mode=false, isLogged = false, isUpdate = false;
    public static boolean StatusBar=false;
    public static Boolean isAdmobBannerAd=false, isAdmobInterAd=false, isAdmobNativeAd=false;
    public static Boolean isFBBannerAd=false, isFBInterAd=false, isFBNativeAd=false;
    public static String ad_publisher_id ="", ad_banner_id = "", ad_inter_id = "", ad_native_id = "";
    public static String fb_ad_banner_id ="", fb_ad_inter_id ="", fb_ad_native_id = "";
    public static int adShow = 5, adShowFB = 5, admobNativeShow =5, fbNativeShow =5;
    // Contact us
    public static String company = "", email = "", website = "", contact = "";
    public static String banner_size ="banner_size";
    public static String banner_size_fb ="banner_size_fb";

    public static String purchase_code = "", apikey = "";
    public static int version = 3;
    public static String version_name ="4.0.0";
    public static String description = "", url = "";

    public static String city_id ="", cat_id ="", scat_id = "";
    public static String currency_code ="";
    public static Boolean currency_position = true;
    public static Boolean facebook_login = false, google_login = false, home_page = false;
    public static Boolean ad_promote = false;
    public static Boolean isRTL = false;

    public static final String METHOD_HOME = "home";
    public static final String METHOD_FILTER_LIST = "filter_list";
    public static final String METHOD_FILTER_POST = "filter_post";
    public static final String METHOD_CAT_ID = "cat_id";
    public static final String METHOD_SCAT_ID = "scat_id";
    public static final String METHOD_CITY_ID = "city_id";
    // Login Register Profile
    public static final String METHOD_REGISTRATION = "user_register";
    public static final String METHOD_LOGIN = "user_login";
    public static final String METHOD_OTP = "otp_pass";
    public static final String METHOD_OTP_VERIFIED = "otp_verified";
    public static final String METHOD_FORGOT_PASSWORD = "forgot_pass";
    public static final String METHOD_PROFILE = "user_profile";
    public static final String METHOD_SHARE = "post_share";

    public static final String METHOD_MY_POST = "my_post";
    public static final String METHOD_MY_POST2 = "my_post2";
    public static final String METHOD_SEARCH = "search";
    public static final String METHOD_PRO_TEST = "get_promote_load";
    public static final String METHOD_SCAT = "scat_list_cid";

    public static final String METHOD_TOP_AD = "topad_daily_post";
    // Edit Profile
    public static final String METHOD_EDIT_PROFILE = "user_profile_update";
    public static final String METHOD_USER_IMAGES_UPDATE_BG = "user_images_update_bg";
    public static final String METHOD_USER_IMAGES_UPDATE = "user_images_update";
    // Profile Posts
    public static final String LOGIN_TYPE_NORMAL = "normal";
    public static final String METHOD_VIEW = "post_view";
    public static final String METHOD_PROFILE_POST = "post_profile";
    public static final String METHOD_SIMILAR = "similar";
    public static final String METHOD_POST_REPORT = "post_report";
    public static final String METHOD_POST_COMMENTS = "post_comments";
    public static final String METHOD_GET_COMMENTS = "get_comments";
    // OTHER
    public static final String METHOD_ACCOUNT_DELETE = "account_delete";
    public static final String METHOD_APP_UPDATE = "app_update";

}
