package uk.co.teldera.isubway.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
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
 * A web page in the app: extras url, title, analytics (screen name), js_enabled, zoom_enabled,
 * zoom_controls.
 */
public final class GenericWebViewActivity extends AppCompatActivity {
    public WebView webView;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        this.webView = new WebView(this);
        setContentView(this.webView);
        String title = intent.getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        String analytics = intent.getStringExtra("analytics");
        if (analytics != null) {
            Analytics.logScreenView(this, analytics);
        }
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(intent.getBooleanExtra("js_enabled", false));
        settings.setSupportZoom(intent.getBooleanExtra("zoom_enabled", false));
        settings.setBuiltInZoomControls(intent.getBooleanExtra("zoom_controls", false));
        // Links stay in this screen.
        this.webView.setWebViewClient(new WebViewClient());
        String url = intent.getStringExtra("url");
        if (url != null) {
            this.webView.loadUrl(url);
        }
    }

    @Override
    public final void onBackPressed() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
