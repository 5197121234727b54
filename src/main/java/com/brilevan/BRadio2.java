package com.brilevan;

import android.app.Application;

import com.brilevan.Utils.ConstantsClass;
import com.facebook.FacebookSdk;

import java.util.ArrayList;

/**
 * The application: global state of the signed-in user and the set-up the libraries need.
 */
public class BRadio2 extends Application {

    /** The signed-in user's api key; "" when nobody is signed in. */
    public static String api_key = "";
    public static ArrayList<String> area_name = new ArrayList<>();
    public static ArrayList<String> area_id = new ArrayList<>();
    public static String selectedPlaylist;

    @Override
    public void onCreate() {
        super.onCreate();
        ConstantsClass.base_url = getString(R.string.base_url);
        // Adapters call FacebookSdk.getApplicationContext(), which needs the SDK set up. The
        // manifest's FacebookInitProvider usually has done it already.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(this);
        }
    }
}
