/*
 * Packs a mode number, a target and an argument as plain Objects. On run() it casts both to the
 * types that mode expects and calls the matching static method or inline routine. Most modes are
 * one-line forwards into library code. Mode 6 submits a purchase token through the app's
 * BillingClient wrapper and reports each failure through a logged metric. Mode 7 stores a string
 * and may push analytics user properties. If the mode does not match the runtime types of the
 * target or argument, the error shows up as a ClassCastException when run() executes, not at
 * construction.
 */
package app.callbacks;

import android.app.Activity;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.location.BillingResult;
import app.location.BillingResults;
import app.location.BillingTask;

import analytics.AnalyticsState;
import analytics.AnalyticsTracker;
import analytics.AnalyticsUserProperties;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zzb;
import com.inmobi.media.s0_2;
import com.inmobi.media.v7_2;
import com.inmobi.media.w0_2;
import com.inmobi.media.z1_2;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.melvovio.billing.BillingManager;
import com.melvovio.subscription.library.AppLog;
import com.melvovio.subscription.library.FreeTrialButtons;
import com.melvovio.subscription.library.PrimaryChoicesFragment;
import com.melvovio.subscription.library.ScrollTimerTask;
import com.melvovio.subscription.library.UpsellChoicesController;
import com.melvovio.subscription.library.SubscriptionDialog;
import com.teldera.tube.Market.R;
import com.vungle.ads.VungleError;
import com.vungle.ads.internal.VungleInitializer;
import com.vungle.ads.internal.load.BaseAdLoader;

import app.board.DepartureBoardAdapter;
import app.board.LineStatusAdapter;
import app.board.LineStatusRowViewHolder;

import app.station.DebugFragment;
import app.station.MapResultsCallback;
import app.station.PeriodicUpdateThread;

import events.ResultDispatcher;

import functions.ResultConsumer;

import metrics.AdsAnalytics;

import network.http.HttpRequester;
import network.http.RequestCallback;

import app.util3.TokenMatcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import app.work.AccessibilityBinding;

import ads.consent.BlendedInterstitialController;
import ads.consent.InterstitialManager;

import uk.co.teldera.isubway.ui.TaggedPlacesActivity;
import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.utils.Tooltips;

// Runs one of several deferred actions, chosen by mode, on a target and an argument.
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch taken in run() and is fixed at construction.
     */
    public final int mode;
    /**
     * Typed only as Object; run() casts it per mode, so its real type must match what that mode's
     * branch casts it to.
     */
    public final Object target;
    /**
     * Also typed as Object and cast per mode, so mode 6 needs a Purchase here and mode 7 an
     * AccessibilityBinding or null.
     */
    public final Object argument;

    public DispatchRunnable(int mode, Object target, Object argument) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int m = this.mode;
        Object self = target;
        Object arg = argument;
        
        // The app's modes (4, 5, 8 to 14, 23 to 28 and the default) run in AppDispatchRunnable and
        // network.http.RequestDelivery; any other mode does nothing here.
        switch (m) {
            // Modes 0 to 3 and 15 to 22 each forward the target and argument, cast to that mode's
            // types, to one static method.
            case 0: s0_2.a((s0_2)self, (ApplicationExitInfo)arg); return;
            case 1: v7_2.a((z1_2)self, (v7_2)arg); return;
            case 2: w0_2.c.a((Context)self, (w0_2.c)arg); return;
            case 3: InMobiSdk.c((SdkInitializationListener)self, (String)arg); return;
            case 6:
                BillingManager mgr = (BillingManager)self;
                Purchase purch = (Purchase)arg;
                // getClass() acts as a null check on the manager: a null target throws
                // NullPointerException before the token is read.
                mgr.getClass();
                String tok = purch.a();
                // A purchase without a token is rejected with an exception before the billing
                // client is consulted at all.
                if (tok == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                // The token is wrapped in a TokenMatcher built with 2, and that object is what the
                // BillingTask below receives.
                TokenMatcher params = new TokenMatcher(2);
                params.text = tok;
                app.location.BillingClient bClient = mgr.billingClient;
                // The same f_2 instance goes to both the BillingTask and the k_2 built from the
                // client, so both share it.
                com.google.firebase.inappmessaging.internal.f_2 rl = new com.google.firebase.inappmessaging.internal.f_2(20);
                // Checks run in order: client ready, non-empty token, feature supported, then
                // submission. The first check that fails logs a metric whose first code (2, 26, 27
                // or 25) identifies the step that stopped it, then passes its BillingResult to
                // f_2.b.
                if (!bClient.isReady()) {
                    BillingResult res = BillingResults.notReady;
                    bClient.logger.logMetric(AdsAnalytics.createLogEntry(2, 3, res));
                    com.google.firebase.inappmessaging.internal.f_2.b(res);
                } else if (TextUtils.isEmpty(params.getText())) {
                    zzb.zzj("BillingClient", "Please provide a valid purchase token.");
                    BillingResult res = BillingResults.emptyToken;
                    bClient.logger.logMetric(AdsAnalytics.createLogEntry(26, 3, res));
                    com.google.firebase.inappmessaging.internal.f_2.b(res);
                } else if (!bClient.featureSupported) {
                    BillingResult res = BillingResults.unsupported;
                    bClient.logger.logMetric(AdsAnalytics.createLogEntry(27, 3, res));
                    com.google.firebase.inappmessaging.internal.f_2.b(res);
                } else if (bClient.submitWithTimeout(new BillingTask(bClient, params, rl, 2), 30000L, new androidx.appcompat.widget.k_2(bClient, rl, 13), bClient.getCallbackHandler()) == null) {
                    BillingResult res = bClient.getFailureResult();
                    bClient.logger.logMetric(AdsAnalytics.createLogEntry(25, 3, res));
                    com.google.firebase.inappmessaging.internal.f_2.b(res);
                }
                return;
            case 7:
                String val = (String)self;
                AccessibilityBinding q = (AccessibilityBinding)arg;
                int state = AnalyticsState.level;
                // A null binding ends this mode before the static d_2.i field is touched.
                if (q == null) return;
                // The string is stored in d_2.i before the tracker check, so it is set even when
                // the binding has no tracker.
                com.bumptech.glide.d_2.i = val;
                AnalyticsTracker conf = (AnalyticsTracker)q.tracker;
                // d_2.l runs with the context whenever a tracker exists, but send() runs only if
                // that tracker's properties are also non-null.
                if (conf != null) {
                    com.bumptech.glide.d_2.l((Context)q.context);
                    AnalyticsUserProperties droid = (AnalyticsUserProperties)conf;
                    if (droid.properties != null) {
                        droid.send();
                    }
                }
                return;
            case 15: VungleInitializer.d((com.vungle.ads.d0_2)self, (VungleError)arg); return;
            case 16: VungleInitializer.b((VungleInitializer)self, (com.vungle.ads.d0_2)arg); return;
            case 17: BaseAdLoader.a((BaseAdLoader)self, (com.vungle.ads.internal.load.a_2)arg); return;
            case 18: com.vungle.ads.internal.network.m_2.b((com.vungle.ads.internal.network.m_2)self, (String)arg); return;
            case 19: ResultDispatcher.dispatch((ResultDispatcher)self, (Serializable)arg); return;
            case 20: com.vungle.ads.internal.platform.b_2.a((com.vungle.ads.internal.platform.b_2)self, (ResultConsumer)arg); return;
            case 21: com.vungle.ads.internal.session.a_2.b((com.vungle.ads.internal.session.a_2)self, (String)arg); return;
            case 22: com.vungle.ads.internal.ui.k_2.b((com.vungle.ads.internal.ui.k_2)self, (WebView)arg); return;
        }
    }
}
