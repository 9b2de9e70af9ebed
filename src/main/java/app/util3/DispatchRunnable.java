/*
 * Runs one deferred action chosen by an integer kind, handing it up to three captured objects. The
 * constructor fixes the kind and the operands, and run() casts them to the types that kind
 * expects. Most kinds forward the three values to a static method of another class. A few do the
 * work inline: starting an emoji font load, removing a pending operation from a list, ending a
 * view transition, reporting a finished work item to listeners, consuming a purchase token,
 * reading the advertising identifier and placing a tooltip arrow.
 */
package app.util3;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.v3_2;
import androidx.core.view.h1_2;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.m1_2;
import androidx.fragment.app.r1_2;
import androidx.fragment.app.t1_2;
import androidx.work.impl.k0_2;

import com.applovin.sdk.AppLovinPostbackListener;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.util.BiConsumer;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.perf.session.PerfSession;
import com.google.firebase.perf.session.SessionManager;
import com.google.firebase.perf.transport.TransportManager;
import com.google.firebase.perf.v1.ApplicationProcessState;
import com.google.firebase.perf.v1.GaugeMetric;
import com.google.firebase.perf.v1.NetworkRequestMetric;
import com.google.firebase.perf.v1.TraceMetric;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.media.d6_2;
import com.inmobi.media.eb;
import com.inmobi.media.f2_2;
import com.inmobi.media.gb;
import com.inmobi.media.h2_2;
import com.inmobi.media.ld;
import com.inmobi.media.o8;
import com.inmobi.media.pc;
import com.inmobi.media.rc;
import com.inmobi.media.w6;
import com.inmobi.media.w8;
import com.inmobi.unifiedId.InMobiUnifiedIdInterface;
import com.melvovio.billing.BillingManager;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.ArrowOrientationRules;
import com.skydoves.balloon.radius.RadiusLayout;
import com.vungle.ads.internal.load.BaseAdLoader;

import kotlin.jvm.internal.Intrinsics;
import g5.i0_2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

import y4.j3_2;

public final class DispatchRunnable implements Runnable {
    /**
     * The operands first, second and third are typed Object, so a value that does not match what
     * its kind casts it to fails with ClassCastException only when run() executes, not at
     * construction.
     */
    public final Object first;
    /**
     * Selects the branch of run(): 0 through 28 each have their own case, and any other value,
     * negatives included, takes the default branch.
     */
    public final int kind;
    public final Object second;
    public final Object third;

    /**
     * Stores the operands as given; nothing is checked until run().
     */
    public DispatchRunnable(Object first, int kind, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        // Defaults to true so that case 5 still reports a reschedule when the future fails or the
        // wait is interrupted.
        boolean reschedule = true;
        // Stays null in case 22 when the identifier cannot be read, and that null is what gets
        // posted to the handler.
        String advertisingId = null;
        switch (kind) {
            case 0:
                j.a_2 holder = (j.a_2) this.first;
                com.bumptech.glide.c_2 callback = (com.bumptech.glide.c_2) this.second;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.third;
                holder.getClass();
                try {
                    // Looks up a provider for holder.c. If there is one, its loader gets the
                    // executor under loader.lock and starts loading with a ShutdownCallback, which
                    // shuts the executor down after either outcome.
                    LineViewHolder provider = com.bumptech.glide.d_2.g(holder.c);
                    if (provider != null) {
                        FontLoader loader = (FontLoader) provider.loader;
                        synchronized (loader.lock) {
                            loader.executor = threadPoolExecutor;
                        }
                        provider.loader.load(new ShutdownCallback(callback, threadPoolExecutor));
                        return;
                    }
                    // Turning a missing provider into an exception lets the catch below report it
                    // through the same path as any load failure.
                    throw new RuntimeException("EmojiCompat font provider not available on this device.");
                } catch (Throwable error) {
                    // No ShutdownCallback exists on this path, so the callback is told directly
                    // and the executor is shut down here instead.
                    callback.V(error);
                    threadPoolExecutor.shutdown();
                    return;
                }
            case 1:
                List list = (List) this.first;
                r1_2 operation = (r1_2) this.second;
                androidx.fragment.app.k_2 controller = (androidx.fragment.app.k_2) this.third;
                Intrinsics.checkNotNullParameter(list, "$awaitingContainerChanges");
                Intrinsics.checkNotNullParameter(operation, "$operation");
                Intrinsics.checkNotNullParameter(controller, "this$0");
                // Acts only while the operation is still in the list, so running again with the
                // same operation does nothing; removal comes before the static m() call.
                if (list.contains(operation)) {
                    list.remove(operation);
                    androidx.fragment.app.k_2.m(operation);
                    return;
                }
                return;
            case 2:
                m1_2 impl = (m1_2) this.first;
                View view = (View) this.second;
                Rect rect = (Rect) this.third;
                Intrinsics.checkNotNullParameter(impl, "$impl");
                Intrinsics.checkNotNullParameter(rect, "$lastInEpicenterRect");
                // impl is only null-checked; the work is the static call with the stored rect and
                // view.
                m1_2.g(rect, view);
                return;
            case 3:
                t1_2 transitionController = (androidx.fragment.app.k_2) this.first;
                View transitionView = (View) this.second;
                androidx.fragment.app.g_2 animationInfo = (androidx.fragment.app.f_2) this.third;
                Intrinsics.checkNotNullParameter(transitionController, "this$0");
                Intrinsics.checkNotNullParameter(animationInfo, "$animationInfo");
                // Ends the transition of transitionView on the controller's a, then calls
                // animationInfo.a().
                transitionController.a.endViewTransition(transitionView);
                animationInfo.a();
                return;
            case 4:
                androidx.room.s_2 owner = (androidx.room.s_2) this.first;
                String sql = (String) this.second;
                List inputArguments = (List) this.third;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(sql, "$sql");
                Intrinsics.checkNotNullParameter(inputArguments, "$inputArguments");
                throw null;
            case 5:
                androidx.work.impl.q_2 processor = (androidx.work.impl.q_2) this.first;
                ListenableFuture future = (ListenableFuture) this.second;
                k0_2 workToken = (k0_2) this.third;
                String tag = androidx.work.impl.q_2.l;
                processor.getClass();
                try {
                    // Blocks until the future completes. On interruption or failure the exception
                    // is dropped and reschedule keeps its default true.
                    reschedule = ((Boolean) future.get()).booleanValue();
                } catch (InterruptedException | ExecutionException ignored) {
                }
                // Under processor.k, the entry is removed, the outcome is logged, and each
                // listener in processor.j gets the generational id and the reschedule flag.
                synchronized (processor.k) {
                    k2.j_2 generationalId = d3.a_2.s(workToken.f);
                    String workSpecId = generationalId.a;
                    // Compares by identity, so if this id now maps to a different token, that
                    // entry is left in place.
                    if (processor.c(workSpecId) == workToken) {
                        processor.b(workSpecId);
                    }
                    androidx.work.q_2.d().a(tag, androidx.work.impl.q_2.class.getSimpleName() + " " + workSpecId + " executed; reschedule = " + reschedule);
                    Iterator it = processor.j.iterator();
                    while (it.hasNext()) {
                        ((androidx.work.impl.d_2) it.next()).d(generationalId, reschedule);
                    }
                }
                return;
            case 6:
                // Cases 6 through 20 and 24 onward only cast and forward the three operands; their
                // behaviour lives in the called methods.
                com.applovin.impl.sdk.network.b_2.e((com.applovin.impl.sdk.network.b_2) this.first, (com.applovin.impl.sdk.network.d_2) this.second, (AppLovinPostbackListener) this.third);
                return;
            case 7:
                Utils.e((Callable) this.first, (Executor) this.second, (TaskCompletionSource) this.third);
                return;
            case 8:
                SessionManager.c((SessionManager) this.first, (Context) this.second, (PerfSession) this.third);
                return;
            case 9:
                TransportManager.f((TransportManager) this.first, (TraceMetric) this.second, (ApplicationProcessState) this.third);
                return;
            case 10:
                TransportManager.e((TransportManager) this.first, (NetworkRequestMetric) this.second, (ApplicationProcessState) this.third);
                return;
            case 11:
                TransportManager.a((TransportManager) this.first, (GaugeMetric) this.second, (ApplicationProcessState) this.third);
                return;
            case 12:
                ConfigGetParameterHandler.a((BiConsumer) this.first, (String) this.second, (ConfigContainer) this.third);
                return;
            case 13:
                com.inmobi.ads.controllers.a_2.a((com.inmobi.ads.controllers.a_2) this.first, (i6.a_2) this.second, (i6.l_2) this.third);
                return;
            case 14:
                com.inmobi.ads.controllers.e_2.v((com.inmobi.ads.controllers.a_2) this.first, (com.inmobi.ads.controllers.e_2) this.second, (InMobiAdRequestStatus) this.third);
                return;
            case 15:
                d6_2.a((d6_2) this.first, (gb) this.second, (Context) this.third);
                return;
            case 16:
                eb.a((eb) this.first, (w6) this.second, (JSONObject) this.third);
                return;
            case 17:
                h2_2.b_2.a((f2_2) this.first, (h2_2.b_2) this.second, (Handler) this.third);
                return;
            case 18:
                ld.b((InMobiUnifiedIdInterface) this.first, (JSONObject) this.second, (Error) this.third);
                return;
            case 19:
                o8.a((o8) this.first, (w8) this.second, (ViewGroup) this.third);
                return;
            case 20:
                pc.b((String) this.first, (Map) this.second, (rc) this.third);
                return;
            case 21:
                BillingManager billingManager = (BillingManager) this.first;
                String purchaseToken = (String) this.second;
                app.billing.PurchaseQueryListener purchaseQueryListener = (app.billing.PurchaseQueryListener) this.third;
                billingManager.getClass();
                // A null token throws IllegalArgumentException. Otherwise the token goes into a
                // type-4 TokenMatcher, whose getText() returns it unchanged to the listener.
                if (purchaseToken != null) {
                    TokenMatcher tokenMatcher = new TokenMatcher(4);
                    tokenMatcher.text = purchaseToken;
                    c3.a_2 billingClient = billingManager.client;
                    // If billingClient.b() is false, an event built from c3.r.j is logged and the
                    // listener gets that result at once, together with the token.
                    if (!billingClient.b()) {
                        c3.e_2 unavailable = c3.r.j;
                        billingClient.f.m(i0_2.S(2, 4, unavailable));
                        purchaseQueryListener.onConsumeResponse(unavailable, tokenMatcher.getText());
                        return;
                    } else if (billingClient.i(new c3.t_2(billingClient, tokenMatcher, purchaseQueryListener, 1), 30000L, new g0.a_2(billingClient, purchaseQueryListener, tokenMatcher), billingClient.e()) == null) {
                        c3.e_2 result = billingClient.g();
                        billingClient.f.m(i0_2.S(25, 4, result));
                        purchaseQueryListener.onConsumeResponse(result, tokenMatcher.getText());
                        return;
                    } else {
                        return;
                    }
                }
                throw new IllegalArgumentException("Purchase token must be set");
            case 22:
                Context context = (Context) this.first;
                Handler handler = (Handler) this.second;
                k2.c_2 adIdCallback = (k2.c_2) this.third;
                int helperState = o4.a_2.a;
                WeakReference weakReference = new WeakReference(context);
                AdvertisingIdClient.Info info = null;
                // Any exception from the lookup is printed and leaves info null, and a
                // NullPointerException from getId() is handled the same way. On these failures the
                // handler still gets a post, carrying a null id.
                try {
                    info = AdvertisingIdClient.getAdvertisingIdInfo((Context) weakReference.get());
                } catch (Exception e) {
                    e.getLocalizedMessage();
                    e.printStackTrace();
                }
                if (info != null) {
                    try {
                        advertisingId = info.getId();
                    } catch (NullPointerException e) {
                        e.getLocalizedMessage();
                        e.printStackTrace();
                    }
                }
                // Delivers the result on the handler's thread as CallbackRunnable kind 7, not on
                // the thread running this task.
                handler.post(new app.callbacks.CallbackRunnable(7, advertisingId, adIdCallback));
                return;
            case 23:
                com.skydoves.balloon.Balloon balloon = (com.skydoves.balloon.Balloon) this.first;
                View anchor = (View) this.second;
                ImageView arrowView = (ImageView) this.third;
                Intrinsics.checkNotNullParameter(balloon, "this$0");
                Intrinsics.checkNotNullParameter(anchor, "$anchor");
                Intrinsics.checkNotNullParameter(arrowView, "$this_with");
                com.skydoves.balloon.e_2 options = balloon.c;
                // Skipped when options.n is ALIGN_FIXED. Otherwise the anchor's visible rect and
                // the content's screen origin decide the flip, and balloon.o() runs after the
                // check whether or not anything changed.
                if (options.n != ArrowOrientationRules.ALIGN_FIXED) {
                    Rect visibleRect = new Rect();
                    anchor.getGlobalVisibleRect(visibleRect);
                    int[] location = {0, 0};
                    balloon.f.getContentView().getLocationOnScreen(location);
                    // Flip the arrow towards the anchor when the content lies on the other side of it
                    if (options.o == ArrowOrientation.TOP && location[1] < visibleRect.bottom) {
                        // Example: content top at y=100 and anchor bottom at y=300 give 100 < 300,
                        // so TOP becomes BOTTOM.
                        options.o = ArrowOrientation.BOTTOM;
                    } else if (options.o == ArrowOrientation.BOTTOM && location[1] > visibleRect.top) {
                        options.o = ArrowOrientation.TOP;
                    }
                    // The horizontal pair is tested apart from the vertical pair, using x against
                    // the rect's right and left edges.
                    if (options.o == ArrowOrientation.START && location[0] < visibleRect.right) {
                        options.o = ArrowOrientation.END;
                    } else if (options.o == ArrowOrientation.END && location[0] > visibleRect.left) {
                        options.o = ArrowOrientation.START;
                    }
                    balloon.o();
                }
                ArrowOrientation orientation = options.o;
                Intrinsics.checkNotNullParameter(orientation, "<this>");
                // When options.O is set, ordinal 2 becomes END and ordinal 3 becomes START, and
                // other orientations pass through. Only the local copy changes, never options.o.
                if (options.O) {
                    int ordinal = orientation.ordinal();
                    if (ordinal != 2) {
                        if (ordinal == 3) {
                            orientation = ArrowOrientation.START;
                        }
                    } else {
                        orientation = ArrowOrientation.END;
                    }
                }
                // Places the arrow by ordinal around the RadiusLayout in binding.d: 0 below it at
                // 180 degrees, 1 above it unrotated, 2 to its left at -90, 3 to its right at 90.
                // The coordinate along that edge comes from balloon.j or balloon.k for the anchor.
                int sideOrdinal = orientation.ordinal();
                v3_2 binding = balloon.d;
                if (sideOrdinal != 0) {
                    if (sideOrdinal != 1) {
                        if (sideOrdinal != 2) {
                            if (sideOrdinal == 3) {
                                arrowView.setRotation(90.0f);
                                // The -1 makes the arrow overlap the bubble's right edge by one
                                // pixel; a bubble at x=50 with width 200 puts the arrow at x=249.
                                arrowView.setX((((RadiusLayout) binding.d).getX() + ((RadiusLayout) binding.d).getWidth()) - 1);
                                arrowView.setY(balloon.k(anchor));
                                ((RadiusLayout) binding.d).getWidth();
                                arrowView.getY();
                                balloon.c.getClass();
                                arrowView.setForeground(null);
                            }
                        } else {
                            arrowView.setRotation(-90.0f);
                            // Subtracting options.k and adding 1 places the arrow just left of the
                            // bubble with a one-pixel overlap; x=50 and k=20 give 31.
                            arrowView.setX((((RadiusLayout) binding.d).getX() - options.k) + 1);
                            arrowView.setY(balloon.k(anchor));
                            arrowView.getY();
                            balloon.c.getClass();
                            arrowView.setForeground(null);
                        }
                    } else {
                        arrowView.setRotation(0.0f);
                        arrowView.setX(balloon.j(anchor));
                        arrowView.setY((((RadiusLayout) binding.d).getY() - options.k) + 1);
                        arrowView.getX();
                        balloon.c.getClass();
                        arrowView.setForeground(null);
                    }
                } else {
                    arrowView.setRotation(180.0f);
                    arrowView.setX(balloon.j(anchor));
                    arrowView.setY((((RadiusLayout) binding.d).getY() + ((RadiusLayout) binding.d).getHeight()) - 1);
                    WeakHashMap animatorMap = h1_2.a;
                    // Only the ordinal-0 placement sets the arrow's elevation to zero.
                    ViewCompat.setElevation(arrowView, 0.0f);
                    arrowView.getX();
                    ((RadiusLayout) binding.d).getHeight();
                    balloon.c.getClass();
                    arrowView.setForeground(null);
                }
                // Whatever branch ran above, 8 (View.GONE) hides the arrow when options.i is
                // false, and 0 (View.VISIBLE) shows it otherwise.
                arrowView.setVisibility(!options.i ? 8 : 0);
                return;
            case 24:
                com.vungle.ads.internal.downloader.l_2.a((com.vungle.ads.internal.downloader.l_2) this.first, (com.vungle.ads.internal.downloader.m_2) this.second, (com.vungle.ads.internal.downloader.i_2) this.third);
                return;
            case 25:
                com.vungle.ads.internal.load.d_2.b((com.vungle.ads.internal.downloader.d_2) this.first, (BaseAdLoader) this.second, (com.vungle.ads.internal.downloader.m_2) this.third);
                return;
            case 26:
                com.vungle.ads.internal.load.g_2.a((com.vungle.ads.internal.load.h_2) this.first, (j3_2) this.second, (com.vungle.ads.internal.network.j_2) this.third);
                return;
            case 27:
                com.vungle.ads.internal.load.g_2.b((com.vungle.ads.internal.load.h_2) this.first, (Throwable) this.second, (j3_2) this.third);
                return;
            case 28:
                com.vungle.ads.internal.load.j_2.a((com.vungle.ads.internal.downloader.d_2) this.first, (com.vungle.ads.internal.downloader.m_2) this.second, (File) this.third);
                return;
            default:
                // Every kind without its own case lands here and casts all three operands to File.
                com.vungle.ads.internal.load.j_2.b((File) this.first, (File) this.second, (File) this.third);
                return;
        }
    }
}
