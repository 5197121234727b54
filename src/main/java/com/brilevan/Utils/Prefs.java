/*
 * Wraps the "commentSettings" SharedPreferences under fixed key names. Every getter returns a
 * default when its key was never written. Every setter uses apply, so the value is readable at
 * once from memory before it reaches disk. getAppVersion alone reads the package manager instead.
 */
package com.brilevan.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * The signed-in user's settings, kept in the "commentSettings" preferences.
 */
public class Prefs {

    private static final String TAG = "Prefs";
    private Context context;
    private SharedPreferences sharedPreferences;

    public Prefs(Context context) {
        this.context = context;
        // The preferences object is fetched once per Prefs and shared by all the getters and
        // setters.
        sharedPreferences = context.getSharedPreferences("commentSettings", Context.MODE_PRIVATE);
    }

    /** The api key of the signed-in user; "" when nobody is signed in. */
    public String getUserApiKey() {
        return sharedPreferences.getString("apiKey", "");
    }

    public void setUserApiKey(String apiKey) {
        sharedPreferences.edit().putString("apiKey", apiKey).apply();
    }

    /** null until an email is stored. */
    public String getUserEmail() {
        // Stored under the key "getUseremail"; a different key would not find emails saved before.
        return sharedPreferences.getString("getUseremail", null);
    }

    public void setUserEmail(String email) {
        sharedPreferences.edit().putString("getUseremail", email).apply();
    }

    /** "" when no language was chosen: the server then uses its default. */
    public String getUserLanguageId() {
        return sharedPreferences.getString("languageId", "");
    }

    public void setUserLanguageId(String languageId) {
        sharedPreferences.edit().putString("languageId", languageId).apply();
    }

    public void setUserLanguageName(String languageName) {
        sharedPreferences.edit().putString("languageName", languageName).apply();
    }

    /** "mobile", "email" or "" before any sign-in. */
    public String getLoginType() {
        return sharedPreferences.getString("loginType", "");
    }

    public void setLoginType(String loginType) {
        sharedPreferences.edit().putString("loginType", loginType).apply();
    }

    /** The versionCode of the installed app. */
    public int getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getAppVersion: " + e);
            // Returns 0 instead of throwing when the package manager can't find this package.
            return 0;
        }
    }
}
