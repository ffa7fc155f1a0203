/*
 * Web page opened by intent: the title extra becomes the window title, and the url extra is loaded
 * into a WebView that fills the content view.
 */
package com.lordarex.sdk.floating.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class XWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
