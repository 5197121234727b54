/*
 * Lets page script start a system share with the text it passes; the text goes straight into a
 * plain-text send intent.
 */
package com.brilevan.helpers;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

/**
 * Added to a magazine page's WebView as "Android": the page calls Android.share(text) to share.
 */
public class WebShareInterface {

    private Activity activity;

    public WebShareInterface(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void share(final String text) {
        // Bridge calls arrive on a WebView background thread, so the intent is started on the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, text);
                activity.startActivity(Intent.createChooser(intent, "Share via"));
            }
        });
    }
}
