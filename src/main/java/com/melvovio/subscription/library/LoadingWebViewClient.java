package com.melvovio.subscription.library;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.station.NotificationUrlFragment;
import app.station.PromoFragment;

/**
 * A web page's loading state on its screen: once the page has loaded, the progress bar hides and
 * the pull-to-refresh spinner stops (kind 2 the notification page, kind 4 the side-menu promo).
 */
public final class LoadingWebViewClient extends WebViewClient {
    public final Object fragment;
    public final int kind;

    public LoadingWebViewClient(Object fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (kind == 2) {
            NotificationUrlFragment page = (NotificationUrlFragment) fragment;
            page.progressBar.setVisibility(View.GONE);
            page.refreshLayout.setRefreshing(false);
        } else if (kind == 4) {
            PromoFragment page = (PromoFragment) fragment;
            page.progressBar.setVisibility(View.GONE);
            page.swipeRefresh.setRefreshing(false);
        }
    }
}
