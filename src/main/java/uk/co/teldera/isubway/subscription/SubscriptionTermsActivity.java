/*
 * Shows the terms and conditions page in a full-screen WebView under a toolbar whose navigation
 * button closes the screen. The page address and toolbar title both come from string resources. If
 * the main page itself fails to load, a short toast is shown and the activity finishes.
 */
package uk.co.teldera.isubway.subscription;

import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.teldera.tube.Market.R;

import base.BaseActivity;

import insets.ToolbarInsetsListener;

import logging.Logger;

import navigation.CloseClickListener;

public class SubscriptionTermsActivity extends BaseActivity {
    public static final int DEFAULT_FLAGS = 0;

    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription_terms);
        toolbar = findViewById(R.id.sub_terms_toolbar);
        // The insets listener gets this activity, so the toolbar can react to window insets such
        // as the status bar.
        toolbar.setOnApplyWindowInsetsListener(new ToolbarInsetsListener(this));

        toolbar.setNavigationIcon(R.drawable.arrow_down_ondark);
        toolbar.setNavigationContentDescription(R.string.close);
        // The down-arrow navigation icon acts as the close button, with the close string as its
        // description for accessibility.
        toolbar.setNavigationOnClickListener(new CloseClickListener(this));

        String termsUrl = getString(R.string.terms_url);

        Logger.debug("SubscriptionTermsActivity", "webview url = " + termsUrl);

        String title = getString(R.string.terms_and_conditions);

        toolbar.setTitle(title);

        Logger.debug("SubscriptionTermsActivity", "webview title = " + title);

        WebView webView = findViewById(R.id.sub_terms_webview);
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This callback also fires for failed subresources, so only a main-frame error
                // other than ERROR_UNKNOWN (-1) shows a toast and closes the page.
                if (request.isForMainFrame() && error.getErrorCode() != -1) {
                    // couldnt load the terms
                    Toast.makeText(SubscriptionTermsActivity.this, R.string.failed_to_load_webview, Toast.LENGTH_SHORT).show();
                    finish();
                }


            }
        };
        // The client must be set before loadUrl, or errors during the first load would not reach
        // the overridden callback.
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(termsUrl);
    }

}
