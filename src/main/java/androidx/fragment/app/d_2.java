package androidx.fragment.app;

import android.util.Log;

import android.view.View;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.location.BillingResult;
import app.location.PurchasesResponseListener;

import com.melvovio.billing.BillingManager;
import com.teldera.tube.Market.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Kind 9: the subscriptions query after the one-time purchases; hands both lists on together.
 * Kind 12: pulling the side-menu promo page down loads its url again.
 */
public final class d_2 implements PurchasesResponseListener, SwipeRefreshLayout.OnRefreshListener {
    public final int kind;
    public final BillingManager manager;
    public final List inAppPurchases;
    public final Fragment page;
    public final String url;

    public d_2(int kind, BillingManager manager, List inAppPurchases) {
        this.kind = kind;
        this.manager = manager;
        this.inAppPurchases = inAppPurchases;
        this.page = null;
        this.url = null;
    }

    public d_2(int kind, Fragment page, String url) {
        this.kind = kind;
        this.manager = null;
        this.inAppPurchases = null;
        this.page = page;
        this.url = url;
    }

    @Override
    public void onRefresh() {
        View view = page == null ? null : page.getView();
        if (kind == 12 && view != null) {
            ((WebView) view.findViewById(R.id.webview_promo)).loadUrl(url);
        }
    }

    @Override
    public void onPurchasesResponse(BillingResult billingResult, List list) {
        Log.i("BillingManager", "queryPurchases Querying subscriptions result code: " + billingResult.responseCode);
        ArrayList all = new ArrayList(inAppPurchases);
        if (billingResult.responseCode == 0) {
            all.addAll(list);
        }
        manager.onPurchasesQueried(all);
    }
}
