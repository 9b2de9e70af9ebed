package app.callbacks;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.melvovio.subscription.library.AppLog;
import com.melvovio.subscription.library.FreeTrialButtons;
import com.melvovio.subscription.library.PrimaryChoicesFragment;
import com.melvovio.subscription.library.ScrollTimerTask;
import com.melvovio.subscription.library.UpsellChoicesController;
import com.melvovio.subscription.library.SubscriptionDialog;
import com.teldera.tube.Market.R;

import app.board.DepartureBoardAdapter;
import app.board.LineStatusAdapter;
import app.board.LineStatusRowViewHolder;

import app.station.DebugFragment;
import app.station.MapResultsCallback;
import app.station.PeriodicUpdateThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import ads.consent.BlendedInterstitialController;
import ads.consent.InterstitialManager;

import uk.co.teldera.isubway.ui.TaggedPlacesActivity;
import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.utils.Tooltips;

// The app's own deferred actions of DispatchRunnable, by the same mode numbers; the SDK modes
// stay in DispatchRunnable.
public final class AppDispatchRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public final Object argument;

    /**
     * The mode picks the branch in run(), and that branch casts target and argument to its own
     * types. A pair that does not match those types fails with ClassCastException when run()
     * executes, not here.
     */
    public AppDispatchRunnable(int mode, Object target, Object argument) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int m = this.mode;
        Object self = target;
        Object arg = argument;
        
        // Any mode not listed below falls to the default branch. That branch treats the target
        // as a TaggedPlacesActivity.
        switch (m) {
            case 4:
                InterstitialManager manager = (InterstitialManager)self;
                androidx.fragment.app.FragmentActivity frag = (androidx.fragment.app.FragmentActivity)arg;
                int flag = InterstitialManager.STABLE;
                manager.waitForLoadingAndShowInterstitial(frag);
                return;
            case 5:
                BlendedInterstitialController ctl = (BlendedInterstitialController)self;
                Activity act = (androidx.fragment.app.FragmentActivity)arg;
                BlendedInterstitialController inst = BlendedInterstitialController.instance;
                ctl.getClass();
                // A null or destroyed activity returns before the eligibility check, so nothing is
                // posted to it.
                if (act == null || act.isDestroyed()) return;
                // The eligibility check runs once for this log line and again for the decision.
                // The logged answer and the acted-on answer come from separate calls.
                ads.consent.AdLogger.reportLog("h", "showCampaignIfAllowed - allowed? " + ctl.canShowBlendedModeInterstitial(act));
                if (ctl.canShowBlendedModeInterstitial(act)) {
                    // The show step goes through runOnUiThread, so it runs on the main thread even
                    // when this runnable does not.
                    act.runOnUiThread(new com.applovin.impl.sdk.g0_2(0xf));
                }
                return;
            case 8:
                FreeTrialButtons btn = (FreeTrialButtons)self;
                Animation anim = (Animation)arg;
                int flags = FreeTrialButtons.DEFAULT_FLAG;
                btn.getClass();
                // The animation, the focus request and accessibility event 8 (TYPE_VIEW_FOCUSED)
                // share one try. An exception at any step skips the later steps and is only
                // printed. Modes 11 to 14 follow the same pattern on their own upgradeButton.
                try {
                    btn.trialUpgradeButton.startAnimation(anim);
                    btn.trialUpgradeButton.requestFocus();
                    btn.trialUpgradeButton.sendAccessibilityEvent(8);
                } catch (Exception e) { e.printStackTrace(); }
                return;
            case 9:
                PrimaryChoicesFragment pf = (PrimaryChoicesFragment)self;
                ViewPager2 vp2 = (ViewPager2)arg;
                int v = PrimaryChoicesFragment.INITIAL_POSITION;
                // Once the fragment has no activity, the index stays where it is and only a debug
                // line is written.
                if (pf.getActivity() == null) {
                    AppLog.debug("v", "pager scroll stopped");
                } else {
                    // The index wraps to 0 when it reaches the feature count. With 4 features it
                    // goes 1, 2, 3, 0. The wrap compares with ==, so the index has to start below
                    // the size.
                    pf.autoScrollIndex++;
                    if (pf.autoScrollIndex == pf.features.size()) pf.autoScrollIndex = 0;
                    if (vp2 != null) vp2.setCurrentItem(pf.autoScrollIndex, true);
                }
                return;
            case 10:
                SubscriptionDialog sub = (SubscriptionDialog)self;
                ViewPager2 vp2_x = (ViewPager2)arg;
                int pos = SubscriptionDialog.INITIAL_POSITION;
                // This follows the mode 9 logic for the subscription dialog.
                if (sub.getActivity() == null) {
                    AppLog.debug("x", "pager scroll stopped");
                } else {
                    sub.autoScrollIndex++;
                    if (sub.autoScrollIndex == sub.features.size()) sub.autoScrollIndex = 0;
                    if (vp2_x != null) vp2_x.setCurrentItem(sub.autoScrollIndex, true);
                }
                return;
            case 11:
                com.melvovio.subscription.library.FreeTrialOffer off = (com.melvovio.subscription.library.FreeTrialOffer)self;
                Animation an = (Animation)arg;
                int init = com.melvovio.subscription.library.FreeTrialOffer.UNSET;
                off.getClass();
                try {
                    off.upgradeButton.startAnimation(an);
                    off.upgradeButton.requestFocus();
                    off.upgradeButton.sendAccessibilityEvent(8);
                } catch (Exception e) { e.printStackTrace(); }
                return;
            case 12:
                com.melvovio.subscription.library.SubscriptionPurchaseScreen sps = (com.melvovio.subscription.library.SubscriptionPurchaseScreen)self;
                Animation ani = (Animation)arg;
                int def = com.melvovio.subscription.library.SubscriptionPurchaseScreen.DEFAULT_INDEX;
                sps.getClass();
                try {
                    sps.upgradeButton.startAnimation(ani);
                    sps.upgradeButton.requestFocus();
                    sps.upgradeButton.sendAccessibilityEvent(8);
                } catch (Exception e) { e.printStackTrace(); }
                return;
            case 13:
                com.melvovio.subscription.library.FreeTrialOfferView ftov = (com.melvovio.subscription.library.FreeTrialOfferView)self;
                Animation af = (Animation)arg;
                int settidf = com.melvovio.subscription.library.FreeTrialOfferView.TYPE;
                ftov.getClass();
                try {
                    ftov.upgradeButton.startAnimation(af);
                    ftov.upgradeButton.requestFocus();
                    ftov.upgradeButton.sendAccessibilityEvent(8);
                } catch (Exception e) { e.printStackTrace(); }
                return;
            case 14:
                UpsellChoicesController chc = (UpsellChoicesController)self;
                Animation vanim = (Animation)arg;
                int tagi = UpsellChoicesController.DEFAULT_SELECTION;
                chc.getClass();
                try {
                    chc.upgradeButton.startAnimation(vanim);
                    chc.upgradeButton.requestFocus();
                    chc.upgradeButton.sendAccessibilityEvent(8);
                } catch (Exception e) { e.printStackTrace(); }
                return;
            case 23:
                ScrollTimerTask tt = (ScrollTimerTask)self;
                Button btn_x = (Button)arg;
                DepartureBoardAdapter da = (DepartureBoardAdapter)tt.target;
                if (da.context != null) {
                    // The last refresh value has to be set, because unboxing a null Long throws
                    // NullPointerException. Integer division makes 0 to 59999 ms read as "updated
                    // just now" and 125000 ms read as 2 minutes.
                    long diff = System.currentTimeMillis() - (Long)da.callback.getLastUpdated().getValue();
                    long min = diff / 60000;
                    AppUtils.log("HomeActivity", "departures refresh timer = " + min);
                    Context ctx = da.context;
                    if (min > 0) btn_x.setText(ctx.getString(R.string.x_mins_ago, min));
                    else { btn_x.setText(ctx.getString(R.string.updated_just_now)); btn_x.setEnabled(true); }
                } else {
                    // When there is no context, the button is left untouched and the timer is only
                    // purged.
                    try { da.refreshTimer.purge(); } catch (Exception e) { e.printStackTrace(); }
                }
                return;
            case 24:
                LineStatusAdapter la = (LineStatusAdapter)self;
                LineStatusRowViewHolder lr = (LineStatusRowViewHolder)arg;
                ArrayList garr = LineStatusAdapter.collapsedLines;
                la.getClass();
                try {
                    int[] lc = new int[2];
                    View img = lr.alertImage;
                    img.getLocationOnScreen(lc);
                    // If either screen coordinate is 0, the method returns without a tooltip.
                    if (lc[0] == 0 || lc[1] == 0) return;
                    Context ctx_v = lr.itemView.getContext();
                    Tooltips.Tooltip t1 = Tooltips.Tooltip.LINE_STATUS_1;
                    // The tooltip appears at most once. It is skipped when it is already recorded
                    // as shown or when showTooltip is off. After it is shown, both of those are
                    // set so it does not appear again.
                    if (AppUtils.hasSeenTooltip(ctx_v, t1) || !la.showTooltip) return;
                    String s = img.getContext().getString(R.string.line_status_pin_tooltip);
                    com.skydoves.balloon.Balloon b = AppUtils.createTooltip(img.getContext(), la.lifecycleOwner, s, 6000L);
                    // The tooltip is held back while overlayShown is true. A null overlay value
                    // throws when unboxed and lands in the catch below.
                    if (b != null && !(Boolean)la.viewModel.overlayShown.getValue()) {
                        b.showAlignBottom(img, 0, 0);
                        AppUtils.markTooltipShown(img.getContext(), t1);
                        la.showTooltip = false;
                    }
                } catch (Exception e1) { e1.printStackTrace(); }
                return;
            case 27:
                PeriodicUpdateThread putu = (PeriodicUpdateThread)self;
                LinearLayout ly = (LinearLayout)arg;
                // The list is redrawn only when the layout exists and the fragment still has a
                // context. In every other case the screen does not change.
                if (ly != null) {
                    androidx.fragment.app.Fragment fragObj = putu.fragment;
                    if (fragObj.getContext() != null) {
                        // The old rows are cleared first, so each run replaces the list instead of
                        // appending to it.
                        ly.removeAllViews();
                        // The reverse is done on a copy, which leaves the shared log's order
                        // untouched. The log's last entry ends up at the top.
                        ArrayList<String> dLog = new ArrayList<>(ads.consent.AdLogger.debugLog);
                        Collections.reverse(dLog);
                        Iterator<String> iterator = dLog.iterator();
                        while (iterator.hasNext()) {
                            TextView tv = new TextView(fragObj.getContext());
                            tv.setText(iterator.next());
                            ly.addView(tv);
                        }
                    }
                } else {
                    int t = PeriodicUpdateThread.defaultIndex;
                    putu.getClass();
                }
                return;
            case 28:
                MapResultsCallback mrc1 = (MapResultsCallback)self;
                View view1 = (View)arg;
                mrc1.getClass();
                int ddv = DebugFragment.INITIAL_STATE;
                mrc1.fragment.populateDebugMenu(view1);
                return;
            default:
                TaggedPlacesActivity faa = (TaggedPlacesActivity)self;
                EditText et = (EditText)arg;
                int constVal = TaggedPlacesActivity.DEFAULT_FRAGMENT;
                // Flags 1 and 0 are SHOW_IMPLICIT with no hide flags.
                InputMethodManager imm = (InputMethodManager)faa.getSystemService("input_method");
                imm.toggleSoftInput(1, 0);
                et.requestFocus();
                // The listener is attached after requestFocus, so it is not told about the focus
                // change just made.
                et.setOnFocusChangeListener(new com.google.android.material.datepicker.c_2(faa, 1));
                return;
        }
    }
}