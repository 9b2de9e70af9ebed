package com.melvovio.subscription.library;

import android.app.Activity;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.teldera.tube.Market.R;

/**
 * The terms page's WebView client (kind 0: the host is the activity showing it; kind 1: the
 * onboarding terms fragment). A page that fails to load, for any error but ERROR_UNKNOWN (-1), is
 * reported with a toast and the activity closes (kind 1: the fragment is popped).
 */
public final class SubscriptionWebViewClient extends WebViewClient {
    public final Object host;
    public final int kind;

    public SubscriptionWebViewClient(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request.isForMainFrame() && error.getErrorCode() != -1) {
            if (kind == 1) {
                onboarding.OnboardingTermsFragment fragment = (onboarding.OnboardingTermsFragment) host;
                if (fragment.getContext() != null) {
                    Toast.makeText(fragment.getContext(), R.string.failed_to_load_webview, Toast.LENGTH_SHORT).show();
                }
                fragment.popBackStackSafely();
                return;
            }
            Activity activity = (Activity) host;
            Toast.makeText(activity, R.string.failed_to_load_webview, Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }
}
