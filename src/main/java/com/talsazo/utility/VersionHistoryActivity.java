/*
 * Screen that shows a bundled HTML page in a WebView, with a back icon that closes it.
 */
package com.talsazo.utility;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.talsazo.utility.base.BaseActivity;

/**
 * Shows the version history, a page shipped in the assets (version_history.html).
 */
public class VersionHistoryActivity extends BaseActivity implements View.OnClickListener {

    public static final String HISTORY_URL = "file:///android_asset/version_history.html";

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_history);
        findViewById(R.id.iv_version_history_back).setOnClickListener(this);
        webView = findViewById(R.id.webview_version_history);
        webView.loadUrl(HISTORY_URL);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener.
        if (v.getId() == R.id.iv_version_history_back) {
            finish();
        }
    }
}
