/*
 * Builds a cancelable two-button dialog around the given message. The positive button dismisses it
 * and opens either the sign-in choice screen or the profile screen; the negative button only
 * dismisses. The same context both shows the dialog and starts the screen, so it has to be an
 * activity.
 */
package com.brilevan.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.brilevan.views.ChooseLoginTypeActivity;
import com.brilevan.views.UserProfileActivity;

/**
 * Dialogs that send the user to sign in or to complete the profile.
 */
public class AlertDialogs {

    private Context context;

    public AlertDialogs(Context context) {
        this.context = context;
    }

    public void showSignUpAlert(String message) {
        show(message, "Sign up", ChooseLoginTypeActivity.class);
    }

    public void showUpdateProfileAlert(String message) {
        show(message, "Update profile", UserProfileActivity.class);
    }

    /**
     * The screen class is final so the anonymous listener can capture it and start it when the
     * positive button is pressed.
     */
    private void show(String message, String button, final Class<?> screen) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        context.startActivity(new Intent(context, screen));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
