/*
 * Runs one branch chosen by the kind in b, casting the four stored objects to the types that
 * branch's call expects; a mismatch shows up only as a ClassCastException when run executes. Most
 * branches pass the objects straight to one static method. Kind 12 builds a product-details query
 * from two id lists and either hands it to the billing manager's client or reports a failure to
 * the callback. Kind 0 cancels one work spec on every scheduler in a list and then reschedules
 * through Schedulers.schedule.
 */
package androidx.work.impl;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.adview.AppLovinFullscreenAdViewObserver;
import com.applovin.impl.b5_2;
import com.applovin.impl.bc;
import com.applovin.impl.ob;
import com.applovin.impl.sdk.utils.ImageViewUtils;
import com.applovin.sdk.AppLovinAd;
import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzu;
import com.google.android.gms.maps.model.LatLng;
import com.inmobi.commons.core.configs.AdConfig;
import com.inmobi.media.b7_2;
import com.inmobi.media.e5_2;
import com.inmobi.media.u6_2;
import com.inmobi.media.xd;
import com.inmobi.media.yd;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.melvovio.billing.BillingManager;
import com.vungle.ads.internal.executor.VungleThreadPoolExecutor;
import com.vungle.ads.internal.load.BaseAdLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import ads.consent.AdLogger;
import ads.AdsAnalytics;
import ads.consent.AdStateTracker;
import ads.consent.AdvertListener;
import ads.consent.InterstitialCampaign;
import ads.consent.InterstitialManager;
import g5.i0_2;
import search.PlaceSearch;
import app.transit.ConfigManager;
import uk.co.teldera.isubway.model.Place;
import uk.co.teldera.isubway.utils.AppUtils;

// Runs one of several queued tasks; b selects the task and c, d, f, g carry its arguments.
public final class u_2 implements Runnable {
    /**
     * Kind read by run: the billing constructor fixes it at 12, the other constructor takes it
     * from its last argument, and a value matching no case makes run return at once.
     */
    public final int b;
    /**
     * Holds the second constructor argument, or the BillingManager when the billing constructor is
     * used; run reads it as its second value.
     */
    public final Object d;
    public final Object c;
    public final Object f;
    public final Object g;

    /**
     * Puts the manager in d and the subscription ids in c, because run reads c as first and d as
     * second and case 12 casts them that way round.
     */
    public u_2(BillingManager billingManager, List subscriptionIds, List inAppIds, c3.k_2 callback) {
        this.b = 12;
        this.d = billingManager;
        this.c = subscriptionIds;
        this.f = inAppIds;
        this.g = callback;
    }

    /**
     * Arguments go into c, d, f, g in order and run reads them back as first to fourth; nothing is
     * checked here.
     */
    public u_2(Object first, Object second, Object third, Object fourth, int kind) {
        this.b = kind;
        this.c = first;
        this.d = second;
        this.f = third;
        this.g = fourth;
    }

    @Override
    public final void run() {
        int kind = this.b;
        Object fourth = this.g;
        Object third = this.f;
        Object second = this.d;
        Object first = this.c;
        switch (kind) {
            // The place search (kind 15) is run by SearchResultsFragment as a PlaceSearchTask.
            default: {
                return;
            }
            case 14: {
                // This case and the ones after it pass the four values, only cast, to one static
                // method in stored order; case 3 is the one exception.
                com.vungle.ads.internal.load.k_2.a((com.vungle.ads.internal.load.i_2) first,
                        (com.vungle.ads.internal.util.x_2) second, (com.vungle.ads.internal.downloader.n_2) third,
                        (VungleThreadPoolExecutor) fourth);
                return;
            }
            case 13: {
                com.vungle.ads.internal.load.d_2.a((File) first, (com.vungle.ads.internal.load.d_2) second,
                        (com.vungle.ads.internal.downloader.m_2) third, (BaseAdLoader) fourth);
                return;
            }
            case 12: {
                BillingManager manager = (BillingManager) second;
                List subscriptionIds = (List) first;
                List inAppIds = (List) third;
                c3.k_2 callback = (c3.k_2) fourth;
                // Throws NullPointerException here if no manager was stored, before any product
                // entry is built.
                manager.getClass();
                // Each id becomes one entry tagged with its type. For example, two subscription
                // ids and one in-app id give three entries, subscriptions first, and the log line
                // reports 3.
                ArrayList products = new ArrayList<>();
                for (String productId : (List<String>) subscriptionIds) {
                    k2.c_2 productBuilder = new k2.c_2(null);
                    productBuilder.c = productId;
                    productBuilder.d = "subs";
                    products.add(productBuilder.f());
                }
                for (String productId : (List<String>) inAppIds) {
                    k2.c_2 productBuilder = new k2.c_2(null);
                    productBuilder.c = productId;
                    productBuilder.d = "inapp";
                    products.add(productBuilder.f());
                }
                Log.d("BillingManager",
                        "querySkuDetailsAsync querying product details for [" + products.size() + "] items");
                c3.n_2 paramsBuilder = new c3.n_2((androidx.work.f0_2) null);
                // This check comes after the log line, so two empty lists still log a count of 0
                // and then throw out of run.
                if (products.isEmpty()) {
                    throw new IllegalArgumentException("Product list cannot be empty.");
                }
                // Entries tagged play_pass_subs are left out of the type set. The loops above only
                // make subs and inapp entries, so one id in each list gives the set {subs, inapp}
                // of size 2 and throws. Ids from a single list pass.
                HashSet productTypes = new HashSet<>();
                for (c3.o_2 product : (ArrayList<c3.o_2>) products) {
                    if (!"play_pass_subs".equals(product.b)) {
                        productTypes.add(product.b);
                    }
                }
                if (productTypes.size() > 1) {
                    throw new IllegalArgumentException("All products should be of the same product type.");
                }
                paramsBuilder.c = zzu.zzj(products);
                c3.p_2 queryParams = new c3.p_2(paramsBuilder);
                c3.a_2 client = manager.billingClient;
                // Each failure branch logs a record through the client's logger and gives the
                // callback that result with a new empty list. When client.i returns non-null, the
                // callback is only handed on inside the c3.t_2 task and the k_2 object.
                if (!client.b()) {
                    k2.e_2 logger = client.f;
                    c3.e_2 result = c3.r.j;
                    logger.m(i0_2.S(2, 7, result));
                    callback.b(result, new ArrayList<>());
                } else if (!client.p) {
                    zzb.zzj("BillingClient", "Querying product details is not supported.");
                    k2.e_2 logger = client.f;
                    c3.e_2 result = c3.r.o;
                    logger.m(i0_2.S(20, 7, result));
                    callback.b(result, new ArrayList<>());
                } else if (client.i(new c3.t_2(client, queryParams, callback, 0), 30000L,
                        new androidx.appcompat.widget.k_2(client, callback, 12), client.e()) == null) {
                    c3.e_2 result = client.g();
                    client.f.m(i0_2.S(25, 7, result));
                    callback.b(result, new ArrayList<>());
                }
                return;
            }
            case 10: {
                InMobiSdk.a((Context) first, (SdkInitializationListener) second, (String) third, (JSONObject) fourth);
                return;
            }
            case 9: {
                xd.b((com.inmobi.media.e_2) first, (AdConfig) second, (yd) third, (e5_2) fourth);
                return;
            }
            case 8: {
                b7_2.a((b7_2) first, (Context) second, (String) third, (u6_2) fourth);
                return;
            }
            case 7: {
                DefaultScheduler.a((DefaultScheduler) first, (TransportContext) second, (TransportScheduleCallback) third, (EventInternal) fourth);
                return;
            }
            case 6: {
                com.applovin.impl.v_2.a((com.applovin.impl.v_2) first, (com.applovin.impl.v_2.b_2) second, (String) third, (String) fourth);
                return;
            }
            case 5: {
                ImageViewUtils.g((com.applovin.impl.sdk.k_2) first, (String) second, (ImageView) third, (Uri) fourth);
                return;
            }
            case 4: {
                com.applovin.impl.sdk.o_2.a((com.applovin.impl.sdk.o_2) first, (com.applovin.impl.sdk.o_2.b_2) second, third, (Map) fourth);
                return;
            }
            case 3: {
                // Case 3 passes the view group last even though it is stored second.
                ViewGroup group = (ViewGroup) second;
                ob.h((ob) first, (Context) third, (AppLovinFullscreenAdViewObserver) fourth, group);
                return;
            }
            case 2: {
                bc.s((AppLovinAdViewEventListener) first, (AppLovinAd) second, (AppLovinAdView) third, (AppLovinAdViewDisplayErrorCode) fourth);
                return;
            }
            case 1: {
                b5_2.d((b5_2) first, (com.applovin.impl.adview.a_2) second, (Activity) third, (String) fourth);
                return;
            }
            case 0: {
                List list = (List) first;
                app.work.WorkGenerationalId workId = (app.work.WorkGenerationalId) second;
                androidx.work.Configuration configuration = (androidx.work.Configuration) third;
                WorkDatabase workDatabase = (WorkDatabase) fourth;
                // Every scheduler receives the work id's workSpecId before Schedulers.schedule hands work back to the
                // same schedulers.
                Iterator<Scheduler> iterator = list.iterator();
                while (iterator.hasNext()) {
                    Scheduler scheduler = iterator.next();
                    scheduler.cancel(workId.workSpecId);
                }
                Schedulers.schedule(configuration, workDatabase, list);
            }
        }
    }
}
