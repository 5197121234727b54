/*
 * Runs once when the process starts, before any screen. It points ConstantsClass at the configured
 * server, creates the shared Volley queue that every request class adds to, and makes sure the
 * Facebook SDK is ready. The other statics carry the user's session between screens for the life
 * of the process.
 */
package com.brilevan;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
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
    /** The app's one Volley queue: its dispatcher threads start once, not for every request. */
    public static RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        ConstantsClass.base_url = getString(R.string.base_url);
        // Built from the application context, so the queue holds on to no screen.
        requestQueue = Volley.newRequestQueue(this);
        // Adapters call FacebookSdk.getApplicationContext(), which needs the SDK set up. The
        // manifest's FacebookInitProvider usually has done it already.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(this);
        }
    }
}
