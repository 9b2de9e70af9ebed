package uk.co.teldera.isubway.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import app.analytics.Analytics;

/**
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
