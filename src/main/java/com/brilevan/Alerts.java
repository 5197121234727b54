/*
 * Holds one static reference to the activity in the foreground. Screens call register when they
 * come forward and unregister when they leave, and the sleep timer reads current to find a screen
 * for its warning.
 */
package com.brilevan;

import android.app.Activity;

/**
 * Keeps the screen in the foreground, so the sleep timer's warning can be shown on it.
 */
public class Alerts {

    private static Activity current;

    public static void register(Activity activity) {
        current = activity;
    }

    /**
     * Clears the screen only if it is the one registered, so a newer screen stays.
     */
    public static void unregister(Activity activity) {
        if (current == activity) current = null;
    }

    /**
     * The foreground screen, or null when none of the registering screens is showing.
     */
    public static Activity current() {
        return current;
    }
}
