/*
 * Handles taps on the debug menu: each listener holds a fixed actionId set at construction, and
 * onClick switches on it to change one debug setting. The settings are the push test mode, the
 * production or staging server, the ConfigManager firstRun and loading flags, blended ads debug,
 * interstitial notifications and ad logging. Most are kept in SharedPreferences or static fields,
 * so they outlive the fragment. Each numbered case that completes ends by calling
 * populateDebugMenu with the anchor view, so the menu redraws with the new state; any other
 * actionId opens the consent form instead.
 */
package app.station;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.analytics.Analytics;
import app.image3.EventCounter;
import app.push.PushHandler;
import app.transit.AdsManager;
import app.transit.ConfigManager;
import callbacks.FragmentCallback;
import ads.consent.BlendedInterstitialController;
import ads.consent.DebugNotifier;
import com.melvovio.advertising.adlogs.AdLogManager;
import uk.co.teldera.isubway.ui.HomeActivity;
import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.utils.BaseUrlHelper;
import uk.co.teldera.isubway.utils.NotificationRegistrar;

/**
 * actionId picks the branch in onClick; fragment supplies the context, activity, home activity,
 * consent manager and menu redraw; anchorView is only handed back to populateDebugMenu.
 */
public final class DebugMenuClickListener3 implements View.OnClickListener {
    public final int actionId;
    public final View anchorView;
    public final DebugFragment fragment;

    public DebugMenuClickListener3(DebugFragment fragment, View anchor, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
        this.anchorView = anchor;
    }

    @Override
    public final void onClick(View view) {
        View view2 = anchorView;
        DebugFragment debugFragment = fragment;
        int i = DebugFragment.INITIAL_STATE;
        boolean z = false;
        // Cases 1, 2 and 7 each switch the base URL, set the staging_user analytics property to
        // match, then ask NotificationRegistrar to update its register URL for the chosen server
        // before showing a toast.
        switch (actionId) {
            case 0:
                debugFragment.getClass();
                NotificationRegistrar instance = NotificationRegistrar.getInstance();
                Context activity = debugFragment.getActivity();
                instance.getClass();
                AppUtils.logDebug("c", "toggleTestMode");
                PushHandler pushHandler = instance.registrationHelper.pushHandler;
                pushHandler.getClass();
                // The flag is kept as the string "t" or "f". Only a value equal to "f", ignoring
                // case, counts as off, and the default "f" makes a missing key count as off; any
                // other stored value, including "t", is switched to "f".
                SharedPreferences sharedPreferences = activity.getSharedPreferences("firebasecounters", 0);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                if (sharedPreferences.getString("notification_test_enabled", "f").equalsIgnoreCase("f")) {
                    edit.putString("notification_test_enabled", "t");
                    // z holds the new state: true only when test mode was just turned on, false
                    // otherwise, and it is passed to the token fetch callback.
                    z = true;
                } else {
                    edit.putString("notification_test_enabled", "f");
                }
                // apply writes to disk asynchronously, but later reads of these preferences in
                // this process already see the new value.
                edit.apply();
                // A push token is fetched after every toggle, with a callback built from the push
                // handler, the activity and the new state.
                PushHandler.fetchToken(new com.applovin.impl.sdk.ad.f_2(pushHandler, activity, z));
                debugFragment.populateDebugMenu(view2);
                return;
            case 1:
                debugFragment.getClass();
                AppUtils.logDebug("DebugMenuFragment", "User clicked to set Prd");
                BaseUrlHelper.useProduction();
                Analytics.setUserProperty("staging_user", "false");
                NotificationRegistrar.getInstance().updateRegisterUrl(debugFragment.getContext());
                Toast.makeText(debugFragment.getActivity(), "Production Server Activated", Toast.LENGTH_SHORT).show();
                debugFragment.populateDebugMenu(view2);
                return;
            case 2:
                debugFragment.getClass();
                AppUtils.logDebug("DebugMenuFragment", "User clicked to set Stg");
                BaseUrlHelper.useStaging();
                Analytics.setUserProperty("staging_user", "true");
                NotificationRegistrar.getInstance().updateRegisterUrl(debugFragment.getContext());
                Toast.makeText(debugFragment.getActivity(), "Staging Server Activated", Toast.LENGTH_SHORT).show();
                debugFragment.populateDebugMenu(view2);
                return;
            case 3:
                debugFragment.getClass();
                // Cases 3 to 6 only set static ConfigManager fields in memory; nothing is
                // persisted, so the values are lost when the process ends.
                ConfigManager.firstRun = false;
                debugFragment.populateDebugMenu(view2);
                return;
            case 4:
                debugFragment.getClass();
                ConfigManager.firstRun = true;
                debugFragment.populateDebugMenu(view2);
                return;
            case 5:
                debugFragment.getClass();
                ConfigManager.loading = false;
                debugFragment.populateDebugMenu(view2);
                return;
            case 6:
                debugFragment.getClass();
                ConfigManager.loading = true;
                debugFragment.populateDebugMenu(view2);
                return;
            case 7:
                debugFragment.getClass();
                AppUtils.logDebug("DebugMenuFragment", "User tapped session aware staging toggle");
                // Unlike case 2, this also flips the sticky boolean in the stgstatus preferences.
                // Staging is selected on every tap while sticky alternates, so a second tap leaves
                // staging active with sticky back at false.
                BaseUrlHelper.useStaging();
                Analytics.setUserProperty("staging_user", "true");
                NotificationRegistrar.getInstance().updateRegisterUrl(debugFragment.getContext());
                Toast.makeText(debugFragment.getActivity(), "Staging Server Activated across app restarts", Toast.LENGTH_SHORT).show();
                SharedPreferences stgStatusPreference = debugFragment.getActivity().getSharedPreferences("stgstatus", 0);
                SharedPreferences.Editor edit2 = stgStatusPreference.edit();
                edit2.putBoolean("sticky", !stgStatusPreference.getBoolean("sticky", false));
                edit2.apply();
                debugFragment.populateDebugMenu(view2);
                return;
            case 8:
                // Case 8 flips the stored blended_ads_debug boolean, then reads the state back
                // through AdsManager to choose the toast and the controller listener.
                Context context = debugFragment.requireContext();
                // Flip the stored blended ads debug flag
                if (context != null) {
                    SharedPreferences adsPreferences = context.getSharedPreferences("ads_prefs", 0);
                    boolean blendedDebug = !adsPreferences.getBoolean("blended_ads_debug", false);
                    SharedPreferences.Editor adsEditor = adsPreferences.edit();
                    adsEditor.putBoolean("blended_ads_debug", blendedDebug);
                    // commit writes synchronously, so the flipped value is on disk before the
                    // state is read back below.
                    adsEditor.commit();
                }
                // When the state reads off, the controller's homeListener is cleared to null; when
                // it reads on, the fragment's HomeActivity becomes the listener.
                if (!AdsManager.isBlendedDebugEnabled(debugFragment.requireContext())) {
                    Toast.makeText(debugFragment.requireContext(), "Blended debug - is off", Toast.LENGTH_SHORT).show();
                    AdsManager adsManager = AdsManager.getInstance();
                    adsManager.getClass();
                    BlendedInterstitialController.getInstance().homeListener = null;
                } else {
                    Toast.makeText(debugFragment.requireContext(), "Blended debug - is on", Toast.LENGTH_SHORT).show();
                    AdsManager adsManager2 = AdsManager.getInstance();
                    HomeActivity homeActivity = debugFragment.getHomeActivity();
                    adsManager2.getClass();
                    BlendedInterstitialController.getInstance().homeListener = homeActivity;
                }
                debugFragment.populateDebugMenu(view2);
                return;
            case 9:
                debugFragment.getClass();
                // Preferences are loaded before use. If getPrefs still returns null, the Kotlin
                // intrinsic throws UninitializedPropertyAccessException naming sharedPreferences,
                // and the menu is not redrawn.
                DebugNotifier instance2 = EventCounter.getDebugNotifier();
                Context context2 = debugFragment.getContext();
                // This throws if the fragment has no context, for example after it is detached, so
                // loadPreferences never gets null.
                Intrinsics.checkNotNullParameter(context2, "context");
                instance2.loadPreferences(context2);
                SharedPreferences sharedPreferences2 = instance2.getPrefs();
                if (sharedPreferences2 != null) {
                    // Both the stored isEnabled flag and the in-memory enabled field are set, so
                    // they agree without a reload.
                    sharedPreferences2.edit().putBoolean("isEnabled", false).apply();
                    instance2.enabled = false;
                    Toast.makeText(debugFragment.requireContext(), "Interstitial Notifications disabled", Toast.LENGTH_SHORT).show();
                    debugFragment.populateDebugMenu(view2);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
                    throw null;
                }
            case 10:
                debugFragment.getClass();
                DebugNotifier instance3 = EventCounter.getDebugNotifier();
                Context context3 = debugFragment.getContext();
                Intrinsics.checkNotNullParameter(context3, "context");
                instance3.loadPreferences(context3);
                SharedPreferences sharedPreferences3 = instance3.getPrefs();
                if (sharedPreferences3 != null) {
                    sharedPreferences3.edit().putBoolean("isEnabled", true).apply();
                    instance3.enabled = true;
                    // The notifier is fetched and its preferences loaded again, and the toast
                    // appears only if enabled still reads true after that reload.
                    DebugNotifier instance4 = EventCounter.getDebugNotifier();
                    Context context4 = debugFragment.getContext();
                    Intrinsics.checkNotNullParameter(context4, "context");
                    instance4.loadPreferences(context4);
                    if (instance4.enabled) {
                        Toast.makeText(debugFragment.requireContext(), "Interstitial Notifications enabled", Toast.LENGTH_SHORT).show();
                    }
                    debugFragment.populateDebugMenu(view2);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
                    throw null;
                }
            case 11:
                debugFragment.getClass();
                // Cases 11 and 12 pass the context to AdLogManager to turn ad logging off and on.
                AdLogManager.Companion.getInstance().setLoggingEnabled(debugFragment.getContext(), false);
                debugFragment.populateDebugMenu(view2);
                return;
            case 12:
                debugFragment.getClass();
                AdLogManager.Companion.getInstance().setLoggingEnabled(debugFragment.getContext(), true);
                debugFragment.populateDebugMenu(view2);
                return;
            // Any actionId outside 0 to 12 lands here. It opens the consent form with the
            // fragment's activity and callback, and skips the menu redraw.
            default:
                FragmentActivity activity2 = debugFragment.getActivity();
                FragmentCallback accessibilityBinding = debugFragment.callback;
                debugFragment.consentManager.showConsentForm(activity2, accessibilityBinding);
                return;
        }
    }
}
