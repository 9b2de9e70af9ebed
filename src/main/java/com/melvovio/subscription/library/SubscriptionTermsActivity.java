/*
 * Shows the terms page in a WebView under a themed toolbar. Back navigation first steps back
 * through the WebView history and closes the activity only when no earlier page is left.
 */
package com.melvovio.subscription.library;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.google.android.material.color.MaterialColors;
import com.teldera.tube.Market.R;

public class SubscriptionTermsActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public static final int UNSET = 0;
    private static final String TAG = "SubscriptionTermsActivity";
    public WebView webView;

    @Override
    public final void onBackPressed() {
        // `webView` is assigned in `onCreate`, so this relies on `onCreate` having completed.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // apply our app-specific theme
        final Resources.Theme theme = this.getTheme();
        // The style is applied before `setContentView` so that the inflated views pick up its
        // attributes.
        theme.applyStyle(R.style.SubscriptionDialogTheme, true);

        setContentView(R.layout.subscription_terms);

        toolbar = findViewById(R.id.sub_terms_toolbar);

        // window insets are handled on the toolbar
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, new ToolbarInsetsListener());

        toolbar.setNavigationIcon(R.drawable.arrow_left_ondark);
        // The icon tint falls back to black when the theme does not resolve the colour attribute.
        toolbar.getNavigationIcon().setTint(MaterialColors.getColor(this, R.attr.colorSubscriptionTextOnBackground, Color.BLACK));
        toolbar.setNavigationContentDescription(R.string.close);
        // Navigation clicks are handled by `a_2` with code 8 and this activity.
        toolbar.setNavigationOnClickListener(new com.applovin.mediation.nativeAds.a_2(this, 8));

        String url = getString(R.string.terms_url);
        AppLog.debug(TAG, "webview url = " + url);

        String title = getString(R.string.terms_and_conditions);
        toolbar.setTitle(title);
        AppLog.debug(TAG, "webview title = " + title);

        webView = findViewById(R.id.sub_terms_webview);
        // Sends the system's `http.agent` property as the user agent instead of the WebView
        // default.
        webView.getSettings().setUserAgentString(System.getProperty("http.agent"));
        webView.getSettings().setJavaScriptEnabled(true);
        // Page loading is handled by `SubscriptionWebViewClient`, created with this activity and
        // `UNSET` (0).
        webView.setWebViewClient(new SubscriptionWebViewClient(this, UNSET));
        webView.loadUrl(url);
    }

}
