/*
 * Static fields shared by every screen and request class. Nothing here is saved, so all of it
 * lives only as long as the process. VolleyRequest.checkConnectivity fills the app-data fields
 * from the server's answer, and the request classes build URLs as base_url plus an endpoint name.
 * The screens read and write the flags and positions directly.
 */
package com.brilevan.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * App-wide state: the server's address and endpoint names, the data loaded at start and the
 * flags the screens share.
 */
public class ConstantsClass {

    // Broadcast messages of the radio service. SliderFunctions compares them with ==, so the
    // service sends these very objects.
    public static String ACTION_PLAY = "2BRADIO.ACTION_PLAY";
    public static String ACTION_PAUSE = "2BRADIO.ACTION_PAUSE";
    public static String NOTIFICATION_RECEIVER = "2BRADIO.NOTIFICATION_RECEIVER";

    // BRadio2.onCreate replaces it with the R.string.base_url setting.
    public static String base_url = "http://127.0.0.1:8089/api/";

    // Endpoints, relative to base_url.
    public static String force_update = "forceUpdate";
    public static String app_data = "appData";
    public static String favourites = "getFavourites";
    public static String add_favourite = "addFavourite";
    public static String remove_favourite = "removeFavourite";
    public static String add_general_comment = "addGeneralComment";
    public static String view_general_comment = "viewGeneralComment";
    public static String send_rating = "sendRating";
    public static String show_rating = "showRating";
    public static String send_otp = "sendOtp";
    public static String send_otp_by_email = "sendOtpByEmail";
    public static String verify_otp = "verifyOtp";
    public static String save_user_details = "saveUserDetails";
    public static String video_categories = "videoCategories";
    public static String videos = "videos";
    public static String live_streams = "liveStreams";
    public static String magazine_categories = "magazineCategories";
    public static String magazines = "magazines";
    public static String search_magazines = "searchMagazines";
    public static String search_videos = "searchVideos";

    // The app data: result (category, banner) and settings (user, languages).
    public static JSONObject FullResult;
    public static JSONObject FullSettingsResult;
    public static JSONObject User_JsonObject;
    public static JSONObject SeeAllCategoryObject;
    public static JSONObject SelectedBannerObject;
    /**
     * The category array of FullResult; MyFragment searches it by category id.
     */
    public static JSONArray Categories;
    public static JSONArray Category_SubCategory;
    public static JSONArray Banner_SubCategory;
    /**
     * Once app data has loaded it is always a JSONArray: a missing list becomes an empty one, and
     * the favourite requests only ever replace it with arrays.
     */
    public static JSONArray Favourites_JsonArray;

    public static String FCMToken;
    public static String languageId;
    public static String languageName;
    public static String selectedCategoryInVideoGallery;

    public static boolean langChangeStatus;
    public static boolean isVisible;
    public static boolean favouriteActivityisVisible;
    public static boolean seeAllisVisible;
    public static boolean timerrunning;
    public static boolean popupCancelPressed;

    public static int channel_current_position;
    public static int timerseconds;
    // One scroll position per home section.
    public static ArrayList<Integer> channel_positions = new ArrayList<>();
}
