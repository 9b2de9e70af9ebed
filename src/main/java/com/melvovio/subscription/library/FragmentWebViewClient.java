package com.melvovio.subscription.library;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.station.NotificationUrlFragment;
import app.station.PromoFragment;

/**
 * A web screen's WebView client by kind (2: notification link page, 4: side-menu page): once a page
 * has loaded the screen's progress bar goes and its pull-to-refresh stops. Links stay in the view.
 */
public final class FragmentWebViewClient extends WebViewClient {
    public final Object host;
    public final int kind;

    public FragmentWebViewClient(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        switch (kind) {
            case 2: {
                NotificationUrlFragment fragment = (NotificationUrlFragment) host;
                fragment.progressBar.setVisibility(8);
                fragment.refreshLayout.setRefreshing(false);
                break;
            }
            case 4: {
                PromoFragment fragment = (PromoFragment) host;
                fragment.progressBar.setVisibility(8);
                fragment.swipeRefresh.setRefreshing(false);
                break;
            }
            default:
                break;
        }
    }
}
