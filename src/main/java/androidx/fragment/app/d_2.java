package androidx.fragment.app;

import android.util.Log;

import app.location.BillingResult;
import app.location.PurchasesResponseListener;

import com.melvovio.billing.BillingManager;

import java.util.ArrayList;
import java.util.List;

/** Kind 9: the subscriptions query after the one-time purchases; hands both lists on together. */
public final class d_2 implements PurchasesResponseListener {
    public final int kind;
    public final BillingManager manager;
    public final List inAppPurchases;

    public d_2(int kind, BillingManager manager, List inAppPurchases) {
        this.kind = kind;
        this.manager = manager;
        this.inAppPurchases = inAppPurchases;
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
