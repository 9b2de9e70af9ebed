/*
 * Bundles one deferred call and its arguments into a Runnable whose run() switches on the stored
 * kind. Kind 0 updates or re-enqueues periodic work registered under a unique name: it reads the
 * work spec table through the receiver's WorkDatabase and reports each outcome to the o_2
 * operation. Kind 4 launches a purchase for BillingManager: it checks the parameters, builds a
 * request Bundle, waits up to 5000 ms for the buy bundle and starts ProxyBillingActivity. The
 * other handled kinds cast their arguments and forward them to one static method each. All state
 * is six final fields set once in the constructor, so repeated run() calls see the same inputs.
 */
package androidx.work.impl;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.work.WorkInfo;

import com.android.billingclient.api.ProxyBillingActivity;
import com.applovin.impl.de_2;
import com.applovin.impl.mediation.MediationServiceImpl;
import com.applovin.impl.w4_2;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzm;
import com.google.android.gms.internal.play_billing.zzu;
import com.google.android.gms.internal.play_billing.zzz;
import com.inmobi.media.f2_2;
import com.inmobi.media.h2_2;
import com.melvovio.billing.BillingManager;
import com.teldera.tube.Market.R;
import com.vungle.ads.internal.VungleInitializer;
import com.vungle.ads.internal.protos.Sdk;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.transit.AdsManager;
import app.analytics.Analytics;

import app.station.NotificationUrlFragment;

import uk.co.teldera.isubway.model.FavouriteLocationManager;
import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.ui.FavouriteRoutesFragment;
import uk.co.teldera.isubway.ui.HomeActivity;
import uk.co.teldera.isubway.ui.PlannerFragment;
import uk.co.teldera.isubway.utils.AppUtils;

/**
 * One runnable shape for several deferred calls. b picks the action in run(), c is the receiver,
 * and d, f, g and h are its arguments, cast back for each kind. Kinds 0 to 6 are handled in run().
 * Any other value does nothing (the deep links run in HomeActivity.openDeepLink). The casts
 * only run when run() executes, so arguments stored in the wrong order fail there with
 * ClassCastException, not at construction.
 */
public final class h0_2 implements Runnable {
    public final int b;
    public final Object c;
    public final Object d;
    public final Object f;
    public final Object g;
    public final Object h;

    /**
     * The kind comes last here but is the first thing run() reads; the four Object arguments must
     * be stored in exactly the order the matching case casts them.
     */
    public h0_2(Object owner, Object arg1, Object arg2, Object arg3, Object arg4, int kind) {
        b = kind;
        c = owner;
        d = arg1;
        f = arg2;
        g = arg3;
        h = arg4;
    }

    @Override
    public final void run() {
        // Arguments are read into locals once; the receiver c is cast inside each case because its
        // type differs from kind to kind.
        int kind = this.b;
        Object arg4 = this.h;
        Object arg3 = this.g;
        Object arg2 = this.f;
        Object arg1 = this.d;
        // Each case returns straight after its work, so no case falls through into the next.
        switch (kind) {
            case 0: {
                f0_2 workManager = (f0_2) this.c;
                String name = (String) arg1;
                o_2 operation = (o_2) arg2;
                i6.a_2 enqueueNew = (i6.a_2) arg3;
                androidx.work.d0_2 workRequest = (androidx.work.d0_2) arg4;
                // Kotlin null checks on every captured value; a null fails here before any
                // database access, and the quoted name identifies which value it was.
                Intrinsics.checkNotNullParameter(workManager, "$this_enqueueUniquelyNamedPeriodic");
                Intrinsics.checkNotNullParameter(name, "$name");
                Intrinsics.checkNotNullParameter(operation, "$operation");
                Intrinsics.checkNotNullParameter(enqueueNew, "$enqueueNew");
                Intrinsics.checkNotNullParameter(workRequest, "$workRequest");

                // The DAO used for the lookup and delete comes from the receiver's database, and
                // that same database is passed to g0_2.c later.
                WorkDatabase workDatabase = workManager.c;
                k2.s_2 workSpecDao = workDatabase.v();
                // k(name) returns the entries stored under the unique name. More than one entry
                // means a chain, which this path refuses by reporting a u_2 wrapping
                // UnsupportedOperationException without touching storage.
                ArrayList idAndStates = workSpecDao.k(name);
                if (idAndStates.size() > 1) {
                    operation.a(new androidx.work.u_2(new UnsupportedOperationException("Can't apply UPDATE policy to the chains of work.")));
                } else {
                    // A null from a0 is treated as nothing stored under the name, so the request
                    // is enqueued as a first-time submission through enqueueNew.
                    k2.p_2 idAndState = (k2.p_2) kotlin.collections.p_2.a0(idAndStates);
                    if (idAndState == null) {
                        enqueueNew.invoke();
                    } else {
                        String id = idAndState.a;
                        // The entry's id (field a) is looked up again as a full spec; if no spec
                        // comes back although the name matched, an IllegalStateException built by
                        // f0_2.k from the id and name is reported.
                        k2.q_2 workSpec = workSpecDao.j(id);
                        if (workSpec == null) {
                            operation.a(new androidx.work.u_2(new IllegalStateException(androidx.work.f0_2.k("WorkSpec with ", id, ", that matches a name \"", name, "\", wasn't found"))));
                        } else if (!workSpec.d()) {
                            operation.a(new androidx.work.u_2(new UnsupportedOperationException("Can't update OneTimeWorker to Periodic Worker. Update operation must preserve worker's type.")));
                        } else if (idAndState.b == WorkInfo.State.CANCELLED) {
                            workSpecDao.a(id);
                            enqueueNew.invoke();
                        } else {
                            // The new spec is derived from the request's spec with the stored id
                            // passed as the second argument, so the update is applied under the
                            // existing id rather than the request's own; the trailing constant is
                            // forwarded as given.
                            k2.q_2 newWorkSpec = k2.q_2.b(workRequest.b, idAndState.a, null, null, null, 0, 0L, 0, 0, 0L, 0, 8388606);
                            // Any Throwable from the checks or from g0_2.c is caught and reported
                            // as a u_2, so the update step never throws out of run(); x_2.a is
                            // reported only after g0_2.c returns normally.
                            try {
                                q_2 processor = workManager.f;
                                Intrinsics.checkNotNull(processor, "processor");
                                androidx.work.a_2 configuration = workManager.b;
                                Intrinsics.checkNotNull(configuration, "configuration");
                                List schedulers = workManager.e;
                                Intrinsics.checkNotNull(schedulers, "schedulers");
                                g0_2.c(processor, workDatabase, configuration, schedulers, newWorkSpec, workRequest.c);
                                operation.a(androidx.work.x_2.a);
                            } catch (Throwable th) {
                                operation.a(new androidx.work.u_2(th));
                            }
                        }
                    }
                }
                return;
            }
            case 1:
                // Casts the receiver and the four stored arguments and forwards them, in stored
                // order, to the static MediationServiceImpl.a.
                MediationServiceImpl.a((MediationServiceImpl) this.c, (de_2) arg1, (com.applovin.impl.mediation.g_2) arg2, (Activity) arg3, (com.applovin.impl.mediation.ads.a_2.a_3) arg4);
                return;
            case 2:
                // Hands the view, the frame, the observer and the layout listener to the static
                // w4_2.f, with the receiver first.
                w4_2.f((w4_2) this.c, (View) arg1, (FrameLayout) arg2, (ViewTreeObserver) arg3, (ViewTreeObserver.OnGlobalLayoutListener) arg4);
                return;
            case 3:
                // Forwards to the static a of the nested h2_2.b_2.a class, with the receiver
                // first, then an f2_2, a Handler, the outer h2_2.b_2 and a WebView.
                h2_2.b_2.a.a((h2_2.b_2.a) this.c, (f2_2) arg1, (Handler) arg2, (h2_2.b_2) arg3, (WebView) arg4);
                return;
            case 4: {
                // Every non-throwing path below, apart from the null-activity return, ends at the
                // billing result log at the bottom of this case.
                BillingManager billingManager = (BillingManager) this.c;
                String oldPurchaseToken = (String) arg1;
                Activity activity = (Activity) arg2;
                c3.j_2 productDetails = (c3.j_2) arg3;
                String offerToken = (String) arg4;
                // getClass() dereferences the receiver, so a null BillingManager fails here with
                // NullPointerException.
                billingManager.getClass();
                Log.d("BillingManager", new StringBuilder("initiatePurchaseFlow Launching in-app purchase flow. Old purchase token? ").append(oldPurchaseToken != null).toString());
                // Without an activity there is nothing to start the flow from; only a warning is
                // logged, and no billing result is produced or logged.
                if (activity == null) {
                    Log.w("BillingManager", "initiatePurchaseFlow activity is null - cannot purchase");
                } else {
                    k2.l_2 paramsBuilder = new k2.l_2((Object) null);
                    paramsBuilder.c = productDetails;
                    // The offer token defaults to the d of productDetails.a() when that is
                    // non-null, and a non-null offerToken argument overrides it; if both are
                    // missing, the zzc check below rejects the build.
                    if (productDetails.a() != null) {
                        productDetails.a().getClass();
                        paramsBuilder.d = productDetails.a().d;
                    }
                    if (offerToken != null) {
                        Log.d("BillingManager", "initiatePurchaseFlow added offer token");
                        paramsBuilder.d = offerToken;
                    }
                    // Exactly one ProductDetailsParams is added here, so productParams and every
                    // list derived from it hold a single entry.
                    ArrayList<c3.b_2> productParamsList = new ArrayList<>();
                    zzm.zzc((c3.j_2) paramsBuilder.c, "ProductDetails is required for constructing ProductDetailsParams.");
                    zzm.zzc((String) paramsBuilder.d, "offerToken is required for constructing ProductDetailsParams.");
                    productParamsList.add(new c3.b_2(paramsBuilder));
                    c3.c_2 updateParams = new c3.c_2();
                    updateParams.c = true;
                    ArrayList<c3.b_2> productParams = new ArrayList<>(productParamsList);
                    // A non-null old token turns the purchase into a replacement, and it passes
                    // only when non-empty. Since TextUtils.isEmpty(null) is true, "" gives
                    // hasOldPurchase 0 and throws IllegalArgumentException out of run(); "abc"
                    // gives 1 and continues.
                    if (oldPurchaseToken != null) {
                        Log.d("BillingManager", "initiatePurchaseFlow old purchase token added, launching as upgrade");
                        int hasOldPurchase;
                        if (TextUtils.isEmpty(oldPurchaseToken) && TextUtils.isEmpty(null)) {
                            hasOldPurchase = 0;
                        } else {
                            hasOldPurchase = 1;
                        }
                        boolean hasExternalTransactionId = !TextUtils.isEmpty(null);
                        if (hasOldPurchase != 0 && hasExternalTransactionId) {
                            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                        }
                        if (hasOldPurchase == 0 && !hasExternalTransactionId) {
                            throw new IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.");
                        }
                        // The token goes into the update builder with both modes 0 and no external
                        // id, then is copied field by field into a fresh c_2, whose a() later
                        // supplies flowParams.d.
                        e.i_2 updateBuilder = new e.i_2(null);
                        updateBuilder.c = oldPurchaseToken;
                        updateBuilder.a = 0;
                        updateBuilder.b = 0;
                        updateBuilder.d = null;
                        updateParams = new c3.c_2();
                        updateParams.a = (String) updateBuilder.c;
                        updateParams.d = updateBuilder.a;
                        updateParams.e = updateBuilder.b;
                        updateParams.b = (String) updateBuilder.d;
                    }
                    // A null intent is replaced by an empty one, so the PROXY_PACKAGE lookup
                    // further down has an intent to read.
                    if (activity.getIntent() == null) {
                        activity.setIntent(new Intent());
                    }
                    c3.a_2 billingClient = billingManager.billingClient;
                    // With the single entry, the empty-list throw cannot trigger and the loop
                    // applies only its null check, because the type comparison starts at index 1.
                    boolean hasProducts = !productParams.isEmpty();
                    if (!hasProducts) {
                        throw new IllegalArgumentException("Details of the products must be provided.");
                    }
                    c3.b_2 firstParams = productParams.get(0);
                    for (int i = 0; i < productParams.size(); i++) {
                        c3.b_2 params = productParams.get(i);
                        if (params == null) {
                            throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
                        }
                        if (i != 0) {
                            c3.j_2 details = params.a;
                            if (!details.d.equals(firstParams.a.d) && !details.d.equals("play_pass_subs")) {
                                throw new IllegalArgumentException("All products should have same ProductType.");
                            }
                        }
                    }
                    // Package names come from each product's JSON via optString; the comparison is
                    // skipped whenever either product has type play_pass_subs.
                    String packageName = firstParams.a.b.optString("packageName");
                    for (c3.b_2 params : productParams) {
                        if (!firstParams.a.d.equals("play_pass_subs") && !params.a.d.equals("play_pass_subs")
                                && !packageName.equals(params.a.b.optString("packageName"))) {
                            throw new IllegalArgumentException("All products must have the same package name.");
                        }
                    }
                    c3.d_2 flowParams = new c3.d_2();
                    // flowParams.a is true when the first product has a non-empty package name,
                    // and that flag alone is enough to make hasExtraParams 1 further down.
                    flowParams.a = hasProducts && !productParams.get(0).a.b.optString("packageName").isEmpty();
                    flowParams.b = null;
                    flowParams.c = null;
                    flowParams.d = updateParams.a();
                    flowParams.f = new ArrayList<>();
                    flowParams.g = false;
                    flowParams.e = zzu.zzj(productParams);
                    c3.e_2 billingResult;
                    // Each failure inside this labelled block sets billingResult and breaks out,
                    // skipping the success assignment, so the log after the block still runs.
                    launch: {
                        // A client whose b() is false fails at once with c3.r.j. Every failure
                        // path logs through billingClient.f with its own first code to g5.i0_2.S
                        // and passes the result to billingClient.f(...).
                        if (!billingClient.b()) {
                            k2.e_2 logger = billingClient.f;
                            billingResult = c3.r.j;
                            logger.m(g5.i0_2.S(2, 2, billingResult));
                            billingClient.f(billingResult);
                        } else {
                            ArrayList skuDetailsList = new ArrayList<>();
                            skuDetailsList.addAll(flowParams.f);
                            List productDetailsParams = flowParams.e;
                            android.support.v4.media.session.a_2.x(zzz.zza(skuDetailsList, null));
                            // Product id and type for the request are taken from the first
                            // ProductDetailsParams only.
                            c3.b_2 firstProduct = (c3.b_2) zzz.zza(productDetailsParams, null);
                            c3.j_2 firstDetails = firstProduct.a;
                            String productId = firstDetails.c;
                            String productType = firstDetails.d;
                            // Type "subs" needs billingClient.i to be set; otherwise the launch
                            // ends with c3.r.l.
                            if (productType.equals("subs") && !billingClient.i) {
                                zzb.zzj("BillingClient", "Current client doesn't support subscriptions.");
                                k2.e_2 logger = billingClient.f;
                                billingResult = c3.r.l;
                                logger.m(g5.i0_2.S(9, 2, billingResult));
                                billingClient.f(billingResult);
                            } else {
                                e.i_2 updateInfo = flowParams.d;
                                int hasExtraParams;
                                // hasExtraParams becomes 1 as soon as any listed value is set. A
                                // replacement with only an old token still gives 0 here, because
                                // the token field c is not part of the test, but a first product
                                // with a package name sets flowParams.a and gives 1.
                                if (flowParams.b == null && flowParams.c == null && (String) updateInfo.d == null && updateInfo.a == 0
                                        && updateInfo.b == 0 && !flowParams.a && !flowParams.g) {
                                    hasExtraParams = 0;
                                } else {
                                    hasExtraParams = 1;
                                }
                                // Capability flags gate features in turn: k for extra params, o
                                // for more than one legacy entry, p for product-details purchases.
                                // The first unmet flag decides the failure result.
                                if (hasExtraParams != 0 && !billingClient.k) {
                                    zzb.zzj("BillingClient", "Current client doesn't support extra params for buy intent.");
                                    k2.e_2 logger = billingClient.f;
                                    billingResult = c3.r.f;
                                    logger.m(g5.i0_2.S(18, 2, billingResult));
                                    billingClient.f(billingResult);
                                } else if (skuDetailsList.size() > 1 && !billingClient.o) {
                                    zzb.zzj("BillingClient", "Current client doesn't support multi-item purchases.");
                                    k2.e_2 logger = billingClient.f;
                                    billingResult = c3.r.m;
                                    logger.m(g5.i0_2.S(19, 2, billingResult));
                                    billingClient.f(billingResult);
                                } else if (!productDetailsParams.isEmpty() && !billingClient.p) {
                                    zzb.zzj("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                                    k2.e_2 logger = billingClient.f;
                                    billingResult = c3.r.o;
                                    logger.m(g5.i0_2.S(20, 2, billingResult));
                                    billingClient.f(billingResult);
                                } else {
                                    // With k set, the request goes through c3.u_2 with a Bundle of
                                    // options; without it, only id and type go through c3.t_2.
                                    // Both are submitted through billingClient.i with 5000 ms and
                                    // the client's handler.
                                    boolean supportsExtraParams = billingClient.k;
                                    Handler handler = billingClient.c;
                                    Future future;
                                    if (supportsExtraParams) {
                                        boolean enablePendingPurchases = billingClient.l;
                                        boolean enableAlternativeBilling = billingClient.s;
                                        Bundle bundle = new Bundle();
                                        bundle.putString("playBillingLibraryVersion", billingClient.b);
                                        e.i_2 prorationInfo = flowParams.d;
                                        // A non-zero b wins over a under the same prorationMode
                                        // key, and the key is left out when both are 0. For
                                        // example, b 0 and a 2 writes 2.
                                        int replaceMode = prorationInfo.b;
                                        if (replaceMode != 0) {
                                            bundle.putInt("prorationMode", replaceMode);
                                        } else {
                                            int prorationMode = prorationInfo.a;
                                            if (prorationMode != 0) {
                                                bundle.putInt("prorationMode", prorationMode);
                                            }
                                        }
                                        if (!TextUtils.isEmpty(flowParams.b)) {
                                            bundle.putString("accountId", flowParams.b);
                                        }
                                        if (!TextUtils.isEmpty(flowParams.c)) {
                                            bundle.putString("obfuscatedProfileId", flowParams.c);
                                        }
                                        if (flowParams.g) {
                                            bundle.putBoolean("isOfferPersonalizedByDeveloper", true);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putStringArrayList("skusToReplace",
                                                    new ArrayList<>(Arrays.asList(new String[]{null})));
                                        }
                                        // The old purchase token and the external transaction id
                                        // are copied from flowParams.d only when non-empty, so a
                                        // plain purchase sends neither key.
                                        if (!TextUtils.isEmpty((String) flowParams.d.c)) {
                                            bundle.putString("oldSkuPurchaseToken", (String) flowParams.d.c);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putString("oldSkuPurchaseId", null);
                                        }
                                        if (!TextUtils.isEmpty((String) flowParams.d.d)) {
                                            bundle.putString("originalExternalTransactionId", (String) flowParams.d.d);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putString("paymentsPurchaseParams", null);
                                        }
                                        // Pending purchases and alternative billing are switched
                                        // on from the client's l and s flags, not from flowParams.
                                        if (enablePendingPurchases) {
                                            bundle.putBoolean("enablePendingPurchases", true);
                                        }
                                        if (enableAlternativeBilling) {
                                            bundle.putBoolean("enableAlternativeBilling", true);
                                        }
                                        if (!skuDetailsList.isEmpty()) {
                                            ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                            new ArrayList<>();
                                            new ArrayList<>();
                                            new ArrayList<>();
                                            new ArrayList<>();
                                            Iterator iterator = skuDetailsList.iterator();
                                            if (iterator.hasNext()) {
                                                android.support.v4.media.session.a_2.x(iterator.next());
                                                throw null;
                                            }
                                            if (!skuDetailsTokens.isEmpty()) {
                                                bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                            }
                                            if (skuDetailsList.size() > 1) {
                                                ArrayList<String> additionalSkus = new ArrayList<>(skuDetailsList.size() - 1);
                                                ArrayList<String> additionalSkuTypes = new ArrayList<>(skuDetailsList.size() - 1);
                                                if (1 < skuDetailsList.size()) {
                                                    android.support.v4.media.session.a_2.x(skuDetailsList.get(1));
                                                    throw null;
                                                }
                                                bundle.putStringArrayList("additionalSkus", additionalSkus);
                                                bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                            }
                                        } else {
                                            // Each product adds its offer token b unconditionally,
                                            // its h token and i doc id only when non-empty, and,
                                            // from index 1 on, its id and type to the additional
                                            // lists. One product gives one offer token and empty
                                            // additional lists, so the additional keys are not
                                            // written.
                                            ArrayList<String> additionalSkus = new ArrayList<>(productDetailsParams.size() - 1);
                                            ArrayList<String> additionalSkuTypes = new ArrayList<>(productDetailsParams.size() - 1);
                                            ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                            ArrayList<String> offerIdTokens = new ArrayList<>();
                                            ArrayList<String> serializedDocIds = new ArrayList<>();
                                            for (int i = 0; i < productDetailsParams.size(); i++) {
                                                c3.b_2 params = (c3.b_2) productDetailsParams.get(i);
                                                c3.j_2 details = params.a;
                                                if (!details.h.isEmpty()) {
                                                    skuDetailsTokens.add(details.h);
                                                }
                                                offerIdTokens.add(params.b);
                                                String serializedDocId = details.i;
                                                if (!TextUtils.isEmpty(serializedDocId)) {
                                                    serializedDocIds.add(serializedDocId);
                                                }
                                                if (i > 0) {
                                                    additionalSkus.add(((c3.b_2) productDetailsParams.get(i)).a.c);
                                                    additionalSkuTypes.add(((c3.b_2) productDetailsParams.get(i)).a.d);
                                                }
                                            }
                                            // The offer-token key is always written on this
                                            // branch, which makes the m check below apply whenever
                                            // this branch runs.
                                            bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                            if (!skuDetailsTokens.isEmpty()) {
                                                bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                            }
                                            if (!serializedDocIds.isEmpty()) {
                                                bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                                            }
                                            if (!additionalSkus.isEmpty()) {
                                                bundle.putStringArrayList("additionalSkus", additionalSkus);
                                                bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                            }
                                        }
                                        // A client without m cannot carry offer tokens, so the
                                        // launch ends with c3.r.n before any request is submitted.
                                        if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !billingClient.m) {
                                            k2.e_2 logger = billingClient.f;
                                            billingResult = c3.r.n;
                                            logger.m(g5.i0_2.S(21, 2, billingResult));
                                            billingClient.f(billingResult);
                                            break launch;
                                        }
                                        // hasPackageName records whether skuPackageName was
                                        // written; it feeds only the apiVersion choice.
                                        c3.j_2 details = firstProduct.a;
                                        int hasPackageName;
                                        if (!TextUtils.isEmpty(details.b.optString("packageName"))) {
                                            bundle.putString("skuPackageName", details.b.optString("packageName"));
                                            hasPackageName = 1;
                                        } else {
                                            hasPackageName = 0;
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putString("accountName", null);
                                        }
                                        // When the activity's intent carries a PROXY_PACKAGE
                                        // extra, that package and its installed versionName are
                                        // sent along; a package that is not installed is reported
                                        // by fixed text instead of failing the launch.
                                        Intent intent = activity.getIntent();
                                        if (intent == null) {
                                            zzb.zzj("BillingClient", "Activity's intent is null.");
                                        } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                                            String stringExtra = intent.getStringExtra("PROXY_PACKAGE");
                                            bundle.putString("proxyPackage", stringExtra);
                                            try {
                                                bundle.putString("proxyPackageVersion", billingClient.e.getPackageManager().getPackageInfo(stringExtra, 0).versionName);
                                            } catch (PackageManager.NameNotFoundException ex) {
                                                bundle.putString("proxyPackageVersion", "package not found");
                                            }
                                        }
                                        // The first match wins: p with products gives 17, else n
                                        // with a package name gives 15, else l gives 9, else 6.
                                        // For example, p false, n true and a package name give 15.
                                        int apiVersion = billingClient.p && !productDetailsParams.isEmpty() ? 17 : billingClient.n && hasPackageName != 0 ? 15 : billingClient.l ? 9 : 6;
                                        future = billingClient.i(new c3.u_2(billingClient, apiVersion, productId, productType, flowParams, bundle), 5000L, null, handler);
                                    } else {
                                        future = billingClient.i(new c3.t_2(billingClient, productId, productType, 3), 5000L, null, handler);
                                    }
                                    try {
                                        // Waits at most 5000 ms for the buy bundle; a nonzero
                                        // response code is logged and turned into a result
                                        // carrying that code and the debug message.
                                        Bundle buyBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                        int responseCode = zzb.zzb(buyBundle, "BillingClient");
                                        String debugMessage = zzb.zzf(buyBundle, "BillingClient");
                                        if (responseCode != 0) {
                                            zzb.zzj("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                            f7.a_2 resultBuilder = c3.e_2.a();
                                            resultBuilder.b = responseCode;
                                            resultBuilder.c = debugMessage;
                                            billingResult = resultBuilder.a();
                                            billingClient.f.m(g5.i0_2.S(3, 2, billingResult));
                                            billingClient.f(billingResult);
                                            break launch;
                                        }
                                        // Only a zero code reaches here: the PendingIntent under
                                        // BUY_INTENT is handed to ProxyBillingActivity, started
                                        // from the caller's activity.
                                        Intent proxyIntent = new Intent(activity, ProxyBillingActivity.class);
                                        proxyIntent.putExtra("BUY_INTENT", (PendingIntent) buyBundle.getParcelable("BUY_INTENT"));
                                        activity.startActivity(proxyIntent);
                                    } catch (TimeoutException | CancellationException ex) {
                                        zzb.zzk("BillingClient", "Time out while launching billing flow. Try to reconnect", ex);
                                        k2.e_2 logger = billingClient.f;
                                        billingResult = c3.r.k;
                                        logger.m(g5.i0_2.S(4, 2, billingResult));
                                        billingClient.f(billingResult);
                                        break launch;
                                    } catch (Exception ex) {
                                        zzb.zzk("BillingClient", "Exception while launching billing flow. Try to reconnect", ex);
                                        k2.e_2 logger = billingClient.f;
                                        billingResult = c3.r.j;
                                        logger.m(g5.i0_2.S(5, 2, billingResult));
                                        billingClient.f(billingResult);
                                        break launch;
                                    }
                                    // c3.r.i is set only after startActivity has returned, so it
                                    // marks that ProxyBillingActivity was started, not that a
                                    // purchase finished.
                                    billingResult = c3.r.i;
                                }
                            }
                        }
                    }
                    // Every path through the launch block ends here with the result's a and b
                    // logged; an IllegalArgumentException from the parameter checks above skips
                    // this log and leaves run().
                    Log.d("BillingManager", "initiatePurchaseFlow billing response [" + billingResult.a + "] message [" + billingResult.b + "]");
                }
                return;
            }
            case 5:
                // Forwards the receiver, an SDKError reason, and the four stored strings in order
                // to the static com.vungle.ads.j_2.b.
                com.vungle.ads.j_2.b((Sdk.SDKError.Reason) this.c, (String) arg1, (String) arg2, (String) arg3, (String) arg4);
                return;
            case 6:
                // Forwards the Context receiver, a String, the VungleInitializer, a
                // com.vungle.ads.d0_2 and a z5.e_2 to the static VungleInitializer.c.
                VungleInitializer.c((Context) this.c, (String) arg1, (VungleInitializer) arg2, (com.vungle.ads.d0_2) arg3, (z5.e_2) arg4);
                return;
            // An unhandled kind returns quietly, so a wrong kind value causes no error and no
            // effect.
            default:
                return;
        }
    }
}
