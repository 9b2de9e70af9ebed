package uk.co.teldera.isubway.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import app.analytics.Analytics;

/**
 * A web page in the app. Extras: "url", "title", "analytics" (the screen name logged),
 * "js_enabled", "zoom_enabled", "zoom_controls".
 */
public class GenericWebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(intent.getBooleanExtra("js_enabled", false));
        webView.getSettings().setSupportZoom(intent.getBooleanExtra("zoom_enabled", false));
        webView.getSettings().setBuiltInZoomControls(intent.getBooleanExtra("zoom_controls", false));
        setContentView(webView);
        if (intent.getStringExtra("title") != null) {
            setTitle(intent.getStringExtra("title"));
        }
        if (intent.getStringExtra("analytics") != null) {
            Analytics.logScreenView(this, intent.getStringExtra("analytics"));
        }
        if (intent.getStringExtra("url") != null) {
            webView.loadUrl(intent.getStringExtra("url"));
        }
    }
}
