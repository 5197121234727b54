/*
 * Shows one magazine article in a WebView, with the action bar title taken from the launching
 * intent. Page scripts get a WebShareInterface bridge.
 */
package com.brilevan.views;

import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.brilevan.R;
import com.brilevan.helpers.WebShareInterface;

public class MagazineLoaderWebViewActivity extends AppCompatActivity {
    String magazineTitle, magazineDescription, magazineUrl,magazineType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magazine_loader_webview);
        // The launching intent must carry extras. "magazineURL" is the page loaded, and
        // "magazineTitle" becomes the bar title.
        Bundle bundle = getIntent().getExtras();
        magazineTitle = bundle.getString("magazineTitle");
        magazineDescription = bundle.getString("magazineDescription");
        magazineUrl = bundle.getString("magazineURL");
        magazineType = bundle.getString("magazineType");

        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle(magazineTitle);

        loadArticleInWebView(magazineUrl);
    }


    private void loadArticleInWebView(String URL) {
        WebView webView = findViewById(R.id.magazine_webView);
        webView.loadUrl(URL);
        webView.getSettings().setJavaScriptEnabled(true);
        // Scripts in the page reach the bridge under the global name "Android"; this only works
        // because JavaScript is enabled.
        webView.addJavascriptInterface(new WebShareInterface(this), "Android");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.logo_menu, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // onBackPressed has already finished the activity; the result of the superclass call is
        // returned as is.
        return super.onSupportNavigateUp();
    }
}
