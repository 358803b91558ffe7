// Stand-in for the X5 renderer's WebViewClient (not served by any registry): the page callbacks
// the app overrides, taking the WebView stand-in; the WebView stand-in calls them from the system
// view's client. Defaults do what the system client does: nothing, and let the view load the URL.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
