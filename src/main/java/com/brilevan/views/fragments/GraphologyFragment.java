/*
 * Shows one fixed web page in the fragment: onCreateView inflates the layout, then onViewCreated
 * finds its WebView and passes it to loadWebViewLoad, which turns on JavaScript and DOM storage
 * before loading the page.
 */
package com.brilevan.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.brilevan.R;

public class GraphologyFragment extends Fragment {

    private static String TAG = "MAGAZINE_ACTIVITY:::";

    public GraphologyFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false leaves attaching to the fragment manager; container only supplies layout
        // parameters.
        View root = inflater.inflate(R.layout.fragment_magazine, container,
                false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViewById returns null if the inflated layout lacks this id, and the next call would
        // then fail.
        WebView view_magazine = view.findViewById(R.id.graphology_webView);
        loadWebViewLoad(view_magazine);
    }

    private void loadWebViewLoad(WebView view_magazine) {
        view_magazine.getSettings().setJavaScriptEnabled(true);
        view_magazine.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Without a window of its own for each new window, a link or script that opens one loads
        // here instead of being dropped by the bare WebChromeClient.
        view_magazine.getSettings().setSupportMultipleWindows(false);
        view_magazine.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of opening
        // another app.
        view_magazine.setWebViewClient(new WebViewClient());
        view_magazine.setWebChromeClient(new WebChromeClient());
        // Loading is asynchronous; this returns before the page arrives.
        view_magazine.loadUrl("https://www.magazine.example/a-mobile-page-graphology/");
    }

}
