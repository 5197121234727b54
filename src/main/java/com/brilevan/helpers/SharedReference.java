/*
 * Opens the app-private "MyPrefs" preferences file in the constructor and keeps the handle for the
 * object's lifetime.
 */
package com.brilevan.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the player's preferences ("MyPrefs").
 */
public class SharedReference {

    private SharedPreferences sharedPreferences;

    public SharedReference(Context context) {
        sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }
}
