/*
 * Builds a developer screen that shows runtime state and offers buttons that start test flows. The
 * state covers rollout numbers, remote config, billing features, Firebase options, consent data
 * and push settings; the buttons exercise subscriptions, notifications, deep links, ads and
 * consent. onCreateView inflates the layout, stores menuLayout and detailPane, and then calls
 * populateDebugMenu, which fills fixed views and clears and refills each button section. Several
 * buttons change static flags and call populateDebugMenu again to redraw their labels, which is
 * why every section clears itself before adding buttons. Deep link buttons set the home activity's
 * intent and then call refresh so the activity handles it. Only the legacy purchase list and its
 * enabled flag are kept in fields across redraws.
 */
package app.station;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.Purchase;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melvovio.advertising.adlogs.AdLogManager;
import com.melvovio.subscription.library.BillingHandler;
import com.melvovio.subscription.library.SubscriptionFlowManager;
import com.teldera.tube.Market.R;

import app.location.BillingProductInfo;
import callbacks.FragmentCallback;
import app.transit.AdsManager;
import app.transit.ConfigManager;
import ads.consent.ConsentHelper;
import ads.consent.ConsentManager;
import ads.consent.DebugNotifier;
import ads.consent.InterstitialCampaign;
import app.image3.EventCounter;
import app.push.PushHandler;
import config.RemoteConfig;
import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.utils.BaseUrlHelper;
import uk.co.teldera.isubway.utils.NotificationRegistrar;
import androidx.core.app.NotificationCompat;
import com.applovin.sdk.AppLovinSdk;
import uk.co.teldera.isubway.viewmodel.BoardCallback;
import z2.RolloutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Fragment that hosts the debug screen. Its fields hold views found in onCreateView and the state
 * that must survive populateDebugMenu redraws.
 */
public class DebugFragment extends BaseNavFragment {
    public static final int INITIAL_STATE = 0;
    public BoardCallback viewModel;
    public ScrollView detailPane;
    public LinearLayout menuLayout;
    /**
     * Consent manager taken from EventCounter. The Reset and Request Consent buttons use it, and
     * so do the status rows that read its consentInformation and consentForm fields.
     */
    public final ConsentManager consentManager = EventCounter.getConsentManager();
    /**
     * Callback passed to requestConsent. It is built once per fragment instance with this fragment
     * and the number 1.
     */
    public final FragmentCallback callback = new FragmentCallback(this, 1);
    /**
     * Set true only inside the enableLegacyPurchases callback. Once it is true, later redraws
     * rebuild the legacy Buy buttons from legacyProducts instead of asking the billing handler
     * again.
     */
    public boolean legacyEnabled = false;
    /**
     * Holds the products last delivered by enableLegacyPurchases. It starts empty, so a redraw
     * before the first load adds no Buy buttons.
     */
    public List<BillingProductInfo> legacyProducts = new ArrayList<BillingProductInfo>();

    public DebugFragment() {
    }

    @Override
    public final void navigateToMap() {
        // The toolbar's navigation arrow leads here. Whatever the method name says, it switches to
        // the fragment registered as AboutFragment and passes no extra arguments.
        getHomeActivity().switchFragment("AboutFragment", null, null);
    }

    /**
     * Show/hide rule used by every collapsible section. A VISIBLE tray becomes GONE and its button
     * reads Show. Any other state, INVISIBLE or GONE, becomes VISIBLE and the button reads Hide.
     */
    public static void toggleVisibility(LinearLayout button_tray, Button option) {
        if (button_tray.getVisibility() == View.VISIBLE) {
            button_tray.setVisibility(View.GONE);
            option.setText("Show");
        } else {
            button_tray.setVisibility(View.VISIBLE);
            option.setText("Hide");
        }
    }

    /**
     * Each button is appended after the tray's existing children, so call order decides screen
     * order. It is built from getActivity, so this must run while the fragment is attached.
     */
    public final void addButton(String buttonText, View.OnClickListener buttonClickListener, LinearLayout button_tray) {
        MaterialButton button = new MaterialButton(getActivity());
        button.setText(buttonText);
        button.setOnClickListener(buttonClickListener);
        button_tray.addView(button);
    }

    /**
     * Appends a plain text row to the end of the tray, using the same ordering and attachment rule
     * as addButton.
     */
    public final void addTextView(LinearLayout button_tray, String text) {
        TextView textView = new TextView(getActivity());
        textView.setText(text);
        button_tray.addView(textView);
    }

    public final void populateDebugMenu(View debugMenu) {
        // Clears the menu first so repeated calls do not stack duplicate rows. Several buttons
        // call populateDebugMenu again to refresh their labels.
        menuLayout.removeAllViews();
        TextView proxyView = debugMenu.findViewById(R.id.debug_proxy_number);
        TextView splitTestView = debugMenu.findViewById(R.id.debug_split_test);
        String proxyId = getString(R.string.proxy_cid);
        if (proxyId != null) {
            proxyView.setText(proxyId);
        }
        splitTestView.setText("N/A");

        TextView singleModlaTag = debugMenu.findViewById(R.id.debug_feature_rollout_number_single_modal);
        // Shows the rollout number stored for the route_planner_single_mode key, prefixed with a
        // single space.
        String singleModalTagValue = " " + RolloutManager.getInstance().getRolloutNumber(getContext(), "route_planner_single_mode");
        if (singleModalTagValue == null) {
            singleModalTagValue = "none";
        }
        singleModlaTag.setText(singleModalTagValue);

        TextView multiModlaTag = debugMenu.findViewById(R.id.debug_feature_rollout_number_multi_modal);
        // Same lookup as above, for the route_planner_multi_mode key.
        String multiModalTagValue = " " + RolloutManager.getInstance().getRolloutNumber(getContext(), "route_planner_multi_mode");
        if (multiModalTagValue == null) {
            multiModalTagValue = "none";
        }

        multiModlaTag.setText(multiModalTagValue);
        TextView remoteTagView = debugMenu.findViewById(R.id.debug_feature_remote_config);

        // Combines a boolean and a long from RemoteConfig into two lines. For example, true and 30
        // give "Interstitials enabled: true" and then "Refresh rate: 30 secs".
        String configString = "Interstitials enabled: " + RemoteConfig.getInstance().getBoolean("ad_interstitial_refresh_enabled")
                + "\nRefresh rate: " + RemoteConfig.getInstance().getLong("ad_interstitial_refresh_seconds") + " secs";
        remoteTagView.setText(configString);

        TextView variantTagView = debugMenu.findViewById(R.id.debug_feature_variant);
        variantTagView.setText("tubemap");

        TextView typeTagView = debugMenu.findViewById(R.id.debug_feature_type);
        typeTagView.setText("release");

        TextView libraryTagView = debugMenu.findViewById(R.id.debug_feature_library_version);
        libraryTagView.setText("release");
        TextView tagActivityView = debugMenu.findViewById(R.id.debug_feature_3rdparty_versions);
        // These labels are fixed in the code. Nothing here queries the installed SDKs, so the text
        // only changes when this array is edited.
        final String[] mMelvoVioPartnerSdkVersions = {
                "Admob [23.1.0]",
                "Meta/Facebook [6.17.0.0]",
                "App Lovin [12.5.0.0]",
                "Vungle/Liftoff [7.3.2.0]",
                "Inmobi [10.6.7.1]"
        };
        StringBuilder thirdPartyVersions = new StringBuilder();
        // Each entry is followed by a newline, the last one included, which gives one SDK per line
        // in the view.
        for (String row : mMelvoVioPartnerSdkVersions) {
            thirdPartyVersions.append(row).append("\n");
        }
        tagActivityView.setText(thirdPartyVersions.toString());


        EditText sessionCountText = debugMenu.findViewById(R.id.session_count_text_box);
        Button saveButton = debugMenu.findViewById(R.id.save_count_button);
        // Uses the same preferences file and key as setPreference(String, int) and the Show Rating
        // button, so all three work on one counter. A missing key shows 0.
        SharedPreferences ratingPrefs = getHomeActivity().getSharedPreferences("AppRatingPreferences", Context.MODE_PRIVATE);
        sessionCountText.setText(String.valueOf(ratingPrefs.getInt("ratingPromptSessionCount", 0)));

        // The typed text goes through Integer.parseInt. A blank or non-numeric entry throws
        // NumberFormatException inside this click handler.
        saveButton.setOnClickListener(a -> {
            ratingPrefs.edit()
                    .putInt("ratingPromptSessionCount", Integer.parseInt(sessionCountText.getText().toString()))
                    .apply();
        });

        TextView stateView = debugMenu.findViewById(R.id.debug_feature_billing_state);
        // Prints the billing handler's initialisation state with toString. It is read once per
        // redraw and does not update live.
        stateView.setText(BillingHandler.getInstance().initialisationState.toString());

        TextView removeView = debugMenu.findViewById(R.id.debug_feature_remove_ads_purchased);
        // Each purchase row below asks hasFeature about one feature key and prints true or false.
        // The rows are independent of each other and are read at redraw time.
        boolean removeAdsPurchased = BillingHandler.getInstance().hasFeature("remove_ads");
        removeView.setText(String.valueOf(removeAdsPurchased));

        TextView carriageExitView = debugMenu.findViewById(R.id.debug_feature_carriage_exit_purchased);
        boolean tubeExitsPurchased = BillingHandler.getInstance().hasFeature("tube_exits");
        carriageExitView.setText(String.valueOf(tubeExitsPurchased));

        TextView firstLastView = debugMenu.findViewById(R.id.debug_feature_first_last_purchased);
        boolean firstLastPurchased = BillingHandler.getInstance().hasFeature("first_last");
        firstLastView.setText(String.valueOf(firstLastPurchased));

        TextView bulkSaverView = debugMenu.findViewById(R.id.debug_feature_bulk_saver_purchased);
        boolean lifetimeBulkSaverPurchased = BillingHandler.getInstance().hasFeature("lifetime_saver");
        bulkSaverView.setText(String.valueOf(lifetimeBulkSaverPurchased));

        TextView bulkSaverDiscountView = debugMenu.findViewById(R.id.debug_feature_bulk_saver_discount);
        boolean discountLifetimeBulkSaverPurchased = BillingHandler.getInstance().hasFeature("discount_lifetime_saver");
        bulkSaverDiscountView.setText(String.valueOf(discountLifetimeBulkSaverPurchased));

        TextView lifetimeSubView = debugMenu.findViewById(R.id.debug_feature_lifetime_sub_purchased);
        boolean lifetimeSubPurchased = BillingHandler.getInstance().hasFeature("lifetime_subscription");
        lifetimeSubView.setText(String.valueOf(lifetimeSubPurchased));

        TextView monthlyView = debugMenu.findViewById(R.id.debug_feature_v1_monthly_purchased);
        boolean monthlyPurchased = BillingHandler.getInstance().hasFeature("standard_monthly");
        monthlyView.setText(String.valueOf(monthlyPurchased));

        TextView quarterlyView = debugMenu.findViewById(R.id.debug_feature_v1_quarterly_purchased);
        boolean quarterlyPurchased = BillingHandler.getInstance().hasFeature("standard_quarterly");
        quarterlyView.setText(String.valueOf(quarterlyPurchased));

        TextView annualView = debugMenu.findViewById(R.id.debug_feature_v1_annual_purchased);
        boolean annualPurchased = BillingHandler.getInstance().hasFeature("standard_annually");
        annualView.setText(String.valueOf(annualPurchased));

        TextView v2MonthlyView = debugMenu.findViewById(R.id.debug_feature_v2_monthly_purchased);
        boolean v2MonthlyPurchased = BillingHandler.getInstance().hasFeature("v2_monthly");
        v2MonthlyView.setText(String.valueOf(v2MonthlyPurchased));

        TextView v2AnnualView = debugMenu.findViewById(R.id.debug_feature_v2_annual_purchased);
        boolean v2AnnualPurchased = BillingHandler.getInstance().hasFeature("v2_annual");
        v2AnnualView.setText(String.valueOf(v2AnnualPurchased));

        TextView v2AnnualTrialView = debugMenu.findViewById(R.id.debug_feature_v2_annual_trial_purchased);
        boolean v2AnnualTrialPurchased = BillingHandler.getInstance().hasFeature("standard_annually");
        v2AnnualTrialView.setText(String.valueOf(v2AnnualTrialPurchased));


        LinearLayout subscriptionLayout = debugMenu.findViewById(R.id.debug_row_subscription_options);
        Button showHideSubscriptionOptions = debugMenu.findViewById(R.id.show_hide_subscription_options);
        // Binds the section's header button to toggleVisibility. The tray's visibility in the
        // layout decides whether the first tap shows or hides it.
        showHideSubscriptionOptions.setOnClickListener(a -> toggleVisibility(subscriptionLayout, showHideSubscriptionOptions));
        // Cleared before refilling, because a redraw would otherwise repeat every subscription
        // button.
        subscriptionLayout.removeAllViews();

        addButton("Enable Subscription Logs", a -> BillingHandler.getInstance().enableLogging(), subscriptionLayout);
        addButton("Enable Persistent Sub Logs", a -> {
            // Turns on persistent logging with the current context, then shows a popup saying the
            // logs will be saved to files.
            BillingHandler.getInstance().enablePersistentLogging(getContext());
            DialogManager.notificationPopup(getContext(), "All subscription logs will now be saved in your files, send them to the developers for debugging");
        }, subscriptionLayout);
        addButton("Open Subscription Purchase", a -> {
            SubscriptionFlowManager.showUpsellFromRemoteTrigger(getActivity());
        }, subscriptionLayout);
        addButton("Open Subscription Manage", a -> {
            BillingHandler.openSubscriptionManagement(getActivity());
        }, subscriptionLayout);

        addButton("Trigger Subscription Remote Upsell Flow", a -> {
            DialogManager.openForUpgrade(getContext(),"debug_popup");
        }, subscriptionLayout);

        addButton("Check free trial eligibility", a -> {
            // The check is asynchronous. The popup appears only when the billing handler calls
            // back with the eligibility value.
            BillingHandler.queryFreeTrialOffer(eligible -> {
                DialogManager.notificationPopup(getContext(), "Free trial eligibility: " + eligible);
            });
        }, subscriptionLayout);
        addButton("Free Trial", a -> {
            // Free Trial passes false as the second argument of startVariantFlow and Monthly offer
            // passes true. Both tag the call with the source DebugFragment.
            BillingHandler.getInstance().startVariantFlow(this.getContext(), false, "DebugFragment");
        }, subscriptionLayout);
        addButton("Monthly offer", a -> {
            BillingHandler.getInstance().startVariantFlow(this.getContext(), true, "DebugFragment");
        }, subscriptionLayout);

        addButton("Yearly offer", (a) -> {
            // Opens the onboarding upsell for the standard_annually product, passing the flags
            // true and false.
            SubscriptionFlowManager.getInstance().showUpsellFromOnboarding(getHomeActivity(), true, false, "standard_annually");
        }, subscriptionLayout);

        LinearLayout legacyPurchaseLayout = debugMenu.findViewById(R.id.debug_row_legacy_purchase_options);
        Button showHideLegacyPurchaseOptions = debugMenu.findViewById(R.id.debug_id_enable_legacy_purchases);
        showHideLegacyPurchaseOptions.setOnClickListener(a -> toggleVisibility(legacyPurchaseLayout, showHideLegacyPurchaseOptions));
        legacyPurchaseLayout.removeAllViews();

        // This listener replaces the one set two lines above. A tap therefore toggles the tray
        // and, until legacy purchases are loaded, also starts loading them.
        showHideLegacyPurchaseOptions.setOnClickListener(a -> {
            toggleVisibility(legacyPurchaseLayout, showHideLegacyPurchaseOptions);
            // legacyEnabled changes only in the callback. Taps made before the first callback
            // arrives each call enableLegacyPurchases again.
            if (!legacyEnabled) {
                TextView note = debugMenu.findViewById(R.id.title_legacy_purchases);
                note.setVisibility(View.VISIBLE);
                // The callback stores the delivered list in legacyProducts and then adds one Buy
                // button per product to the legacy tray.
                BillingHandler.getInstance().enableLegacyPurchases(getContext(), products -> {
                    legacyEnabled = true;
                    legacyProducts = products;
                    for (BillingProductInfo product : legacyProducts) {
                        // Each Buy button buys through its product, using the feature preferences
                        // file and true as the last argument. A popup shows the bought SKU and
                        // says a restart is needed.
                        addButton("Buy " + product.title,
                                (b) -> product.purchase(getContext(), getContext().getSharedPreferences(PurchaseHandler.FEATURE_SHARED_PREF, Context.MODE_PRIVATE),
                                        ((String sku) -> DialogManager.notificationPopup(getContext(), "You bought a " + sku + "\nYou will need to restart for validation")),
                                        true),
                                legacyPurchaseLayout);
                    }

                });
            }
        });

        // When a redraw has cleared the tray, the Buy buttons are rebuilt here from the cached
        // list without asking the billing handler again.
        if (legacyEnabled) {
            for (BillingProductInfo product : legacyProducts) {
                addButton("Buy " + product.title,
                        (v) ->
                                product.purchase(getContext(), getContext().getSharedPreferences(PurchaseHandler.FEATURE_SHARED_PREF, Context.MODE_PRIVATE),
                                        (sku) -> DialogManager.notificationPopup(getContext(), "You bought a " + sku + "\nYou will need to restart for validation.")
                                        , true),
                        legacyPurchaseLayout);
            }
        }

        LinearLayout consumeLegacyIaps = debugMenu.findViewById(R.id.debug_row_consume_legacy_iaps);
        Button showHideConsumeIaps = debugMenu.findViewById(R.id.show_hide_consume_legacy);
        showHideConsumeIaps.setOnClickListener(a -> toggleVisibility(consumeLegacyIaps, showHideConsumeIaps));
        consumeLegacyIaps.removeAllViews();

        // The consume buttons only write false under a legacy feature key in
        // PurchaseHandler.FEATURE_SHARED_PREF through setPreference(String, boolean). No billing
        // call is made, and each button then confirms with a popup.
        addButton(
                "Consume Remove Ads (Non reversible)",
                (b) -> {
                    setPreference("RemoveAds", false);
                    DialogManager.notificationPopup(b.getContext(), "You consumed RemoveAds");
                },
                consumeLegacyIaps
        );
        addButton(
                "Consume First/Last (Non reversible)",
                (b) -> {
                    setPreference("FirstLast", false);
                    DialogManager.notificationPopup(b.getContext(), "You consumed FirstLast");
                },
                consumeLegacyIaps
        );
        addButton(
                "Consume Carriage Exits (Non reversible)",
                (b) -> {
                    setPreference("CarriageExit", false);
                    DialogManager.notificationPopup(b.getContext(), "You consumed CarriageExit");
                },
                consumeLegacyIaps
        );
        addButton(
                "Consume Bulk Saver (Non reversible)",
                (b) -> {
                    setPreference("BulkSaver", false);
                    DialogManager.notificationPopup(b.getContext(), "You consumed BulkSaver");
                },
                consumeLegacyIaps
        );
        addButton(
                "Consume Bulk Saver Discount (Non reversible)",
                (b) -> {
                    setPreference("DiscountBulkSaver", false);
                    DialogManager.notificationPopup(b.getContext(), "You consumed DiscountBulkSaver");
                },
                consumeLegacyIaps
        );
        addButton(
                "Consume Lifetime Sub (Non reversible)",
                (b) -> {
                    setPreference("LifetimeSub", false);
                    DialogManager.notificationPopup(b.getContext(), "You consumed LifetimeSub");
                },
                consumeLegacyIaps
        );

        TextView base64view = debugMenu.findViewById(R.id.title_hidden_base_64);
        base64view.setText("base64: " + getActivity().getString(R.string.base64key));


        LinearLayout remoteConfig = debugMenu.findViewById(R.id.debug_row_remote_config);
        remoteConfig.removeAllViews();
        // The two toggle buttons call the ConfigOverrides switches with the current context. The
        // third asks the RemoteConfig wrapper to refresh.
        addButton("Remote Config Test Toggle On", (x) -> ConfigOverrides.enableDebugOverrides(getContext()), remoteConfig);
        addButton("Remote Config Test Toggle Off", (x) -> ConfigOverrides.disableDebugOverrides(getContext()), remoteConfig);
        addButton("Refresh Remote Config", (x) -> RemoteConfig.getInstance().refresh(), remoteConfig);

        addTextView(remoteConfig, "Keys");
        // Adds one text row per key returned by Firebase Remote Config. Each row shows the value
        // as the RemoteConfig wrapper reads it.
        for (String key : FirebaseRemoteConfig.getInstance().getKeysByPrefix("")) {
            String value = RemoteConfig.getInstance().getString(key);
            addTextView(remoteConfig, key + ": " + value);
        }

        TextView projectToken = debugMenu.findViewById(R.id.debug_feature_firebase_project);
        // These four rows show fields from the default FirebaseApp's options: project id,
        // application id, database URL and GCM sender id.
        String projectId = FirebaseApp.getInstance().getOptions().getProjectId();
        projectToken.setText(projectId);

        TextView googleAppId = debugMenu.findViewById(R.id.debug_feature_firebase_id);
        googleAppId.setText(FirebaseApp.getInstance().getOptions().getApplicationId());

        TextView firebaseApp = debugMenu.findViewById(R.id.debug_feature_firebase_db);
        firebaseApp.setText(FirebaseApp.getInstance().getOptions().getDatabaseUrl());

        TextView firebaseGCPToken = debugMenu.findViewById(R.id.debug_feature_firebase_gcm);
        firebaseGCPToken.setText(FirebaseApp.getInstance().getOptions().getGcmSenderId());


        LinearLayout notificationOptions = debugMenu.findViewById(R.id.debug_row_notifications);
        Button showHidePushNotificationOptions = debugMenu.findViewById(R.id.show_hide_notifications);
        showHidePushNotificationOptions.setOnClickListener(a -> toggleVisibility(notificationOptions, showHidePushNotificationOptions));
        notificationOptions.removeAllViews();


        // Toggles notification test mode and then updates the test mode row straight away, so no
        // full redraw is needed.
        addButton("Toggle Test Mode", (x) -> {
            TextView testModeView = debugMenu.findViewById(R.id.debug_feature_test_mode);
            NotificationRegistrar.getInstance().toggleTestMode(getActivity());

            PushHandler.getInstance();
            SharedPreferences prefs = getActivity().getSharedPreferences("firebasecounters", Context.MODE_PRIVATE);
            // Reads the stored flag from the firebasecounters preferences. It shows notset when
            // the key has never been written.
            String showNotifies = prefs.getString("notification_test_enabled", "notset");
            testModeView.setText(showNotifies);
        }, notificationOptions);
        // Shares the push token through the registrar, passing true as the second argument.
        addButton("Share Token", (x) -> NotificationRegistrar.getInstance().shareToken(getActivity(), true), notificationOptions);
        addButton("Show Notification Page", (x) -> AppUtils.showTextDialog(getContext(), "", "DEPRECATED CALL", "js.push@showNotifications"), notificationOptions);
        // Builds a test message of kind MONITOR through the registrar's helper and posts it
        // through PushHandler.
        addButton("Test Line Status Notification", (x) -> PushHandler.showNotification(getActivity(), NotificationRegistrar.getInstance().registrationHelper.buildTestMessage(getActivity(), "MONITOR", null)), notificationOptions);
        // Every fake notification goes through sendTestDeeplinkNotification with a route string.
        // Fake URL and Fake Line both pass Routes.LINE_STATUS, and the broken case passes the
        // literal broken.
        addButton("Fake Notification", (x) -> sendTestDeeplinkNotification(Routes.MAIN), notificationOptions);
        addButton("Fake URL Notification", (x) -> sendTestDeeplinkNotification(Routes.LINE_STATUS), notificationOptions);
        addButton("Fake Line Notification", (x) -> sendTestDeeplinkNotification(Routes.LINE_STATUS), notificationOptions);
        addButton("Fake Deep Link Notification", (x) -> sendTestDeeplinkNotification(Routes.DEEP_LINK_LINE_STATUS), notificationOptions);
        addButton("Broken Deep Link Notification", (x) -> sendTestDeeplinkNotification("broken"), notificationOptions);
        addButton("Fake Popup", (x) -> {
            // Builds a test notification record stamped with elapsed realtime and the current
            // date. It is recorded with AppTracker first and then opened as a dialog.
            Notifications note = new Notifications(android.os.SystemClock.elapsedRealtime(), new Date(System.currentTimeMillis()), "TestHash", "title", "body", false, "pricing", "__DEBUG__", "helix.300");
            AppTracker.getInstance().trackPushNotification(this.getContext(), note);
            DialogManager.openForNotification(getContext(), "Test Notification", note);
        }, notificationOptions);
        addButton("Send Healthcheck Request", (x) -> {
            RolloutManager rollout = RolloutManager.getInstance();
            // Asks the rollout manager to send a healthcheck request. Nothing is shown on screen
            // afterwards.
            rollout.requestHealthcheck();
        }, notificationOptions);


        LinearLayout deeplinks = debugMenu.findViewById(R.id.debug_row_deep_links);
        Button showHideDeeplinks = debugMenu.findViewById(R.id.show_hide_deep_links);
        showHideDeeplinks.setOnClickListener(a -> toggleVisibility(deeplinks, showHideDeeplinks));
        deeplinks.removeAllViews();

        addButton("DEEPLINKLINESTATUS", (b) -> {
            // Formats a line status deep link from two RouteType indexes and sets the result as
            // the home activity's intent. Only then is refresh called, because refresh reads that
            // intent back; calling them in the other order would handle the old intent.
            Intent intent = ((RouteHandler) getHomeActivity()).deeplink(getContext(), Routes.formatDeepLink(Routes.LINE_STATUS, new Object[]{RouteType.Train.getIndex(), RouteType.Train.getIndex()}));
            ((CatchingContext) getHomeActivity()).setIntent(intent);
            refresh();
        }, deeplinks);
        addButton("DEEPLINKLINESTATUSWEEKEND", (b) -> {
            // Same as the previous button, except the second index comes from RouteType.Weekend.
            Intent intent = ((RouteHandler) getHomeActivity()).deeplink(getContext(), Routes.formatDeepLink(Routes.LINE_STATUS, new Object[]{RouteType.Train.getIndex(), RouteType.Weekend.getIndex()}));
            ((CatchingContext) getHomeActivity()).setIntent(intent);
            refresh();
        }, deeplinks);
        addButton("DEEPLINKLINESTATUSPLANNED", (b) -> {
            PushHandler.getInstance();
            SharedPreferences prefs = getActivity().getSharedPreferences("firebasecounters", Context.MODE_PRIVATE);
            // The URL depends on the last opened notification type kept in firebasecounters. When
            // that key is missing, the default NOTIFICATION_MAIN selects the shorter URL.
            String toOpen = prefs.getString("lastNotificationOpened", "NOTIFICATION_MAIN");
            String msg = "https://m.tfl.gov.uk/tube-dlr-overground/status/";
            if (toOpen.equals("NOTIFICATION_LINE")) {
                msg = "https://m.tfl.gov.uk/tube-dlr-overground/status/tfl:🚇 District & Piccadilly: Line & Metro Status:🚇 Piccadilly & District line:🚇 District to Piccadilly: Train journey:🚇 Either direction: Piccadilly Circus:🚇 Either direction: Covent Garden:🚇 Either direction: Leicester Square:🚇 Either direction: Acton Town";
            }
            // Passes the web URL, with the source TEST, to the activity's deeplink builder, then
            // sets the intent and refreshes as above.
            Intent intent = ((RouteHandler) getHomeActivity()).deeplink(getContext(), msg, "TEST");
            ((CatchingContext) getHomeActivity()).setIntent(intent);
            refresh();
        }, deeplinks);
        addButton("DEEPLINKLINESTATUSPLANNER", (b) -> {
            PushHandler.getInstance();
            SharedPreferences prefs = getActivity().getSharedPreferences("firebasecounters", Context.MODE_PRIVATE);
            String toOpen = prefs.getString("lastNotificationOpened", "NOTIFICATION_MAIN");
            // Same pattern as the previous button. NOTIFICATION_LINE selects the longer journey
            // URL that carries from, to and mode parameters.
            String msg = "https://www.tfl.gov.uk/plan-a-journey/#/planned-journey/1";
            if (toOpen.equals("NOTIFICATION_LINE")) {
                msg = "https://www.tfl.gov.uk/plan-a-journey/#/planned-journey/1|from=co2:Covent Garden:51.512680816650391:-0.12404900044202805|to=co2:Regent's Park:51.523464202880859:-0.14607000350952148|timeIs=Departing|transportmodes_sr=true";
            }

            Intent intent = ((RouteHandler) getHomeActivity()).deeplink(getContext(), msg, "TEST");
            ((CatchingContext) getHomeActivity()).setIntent(intent);
            refresh();
        }, deeplinks);
        addButton("DEEPLINKPLANNEDSERVICE", (b) -> {
            PushHandler.getInstance();
            SharedPreferences prefs = getActivity().getSharedPreferences("firebasecounters", Context.MODE_PRIVATE);
            String toOpen = prefs.getString("lastNotificationOpened", "NOTIFICATION_MAIN");
            // Same pattern again. NOTIFICATION_LINE swaps in a different status path.
            String msg = "https://m.tfl.gov.uk/tube-dlr-overground/status/tube:0050";

            if (toOpen.equals("NOTIFICATION_LINE")) {
                msg = "https://m.tfl.gov.uk/tube-dlr-overground/status/overground:Suffragette:0700";
            }
            Intent intent = ((RouteHandler) getHomeActivity()).deeplink(getContext(), msg, "TEST");
            ((CatchingContext) getHomeActivity()).setIntent(intent);
            refresh();
        }, deeplinks);

        addButton("DEEPLINKUNLOCK", (b) -> {
            PushHandler.getInstance();
            SharedPreferences prefs = getActivity().getSharedPreferences("firebasecounters", Context.MODE_PRIVATE);
            String toOpen = prefs.getString("lastNotificationOpened", "NOTIFICATION_MAIN");

            // The two forms differ only by a trailing slash, chosen by the same last-opened check.
            String msg = "https://unlock.example";
            if (toOpen.equals("NOTIFICATION_LINE")) {
                msg = "https://unlock.example/";
            }
            Intent intent = ((RouteHandler) getHomeActivity()).deeplink(getContext(), msg, "TEST");
            ((CatchingContext) getHomeActivity()).setIntent(intent);
            refresh();
        }, deeplinks);

        addButton("DEEPLINKUNLOCK FREE TRIAL", (b) -> {
            PushHandler.getInstance();
            SharedPreferences prefs = getActivity().getSharedPreferences("firebasecounters", Context.MODE_PRIVATE);
            String toOpen = prefs.getString("lastNotificationOpened", "NOTIFICATION_MAIN");

            // The offer is carried either as an intent query parameter or after a pipe, depending
            // on the last opened notification type.
            String msg = "https://unlock.example/?intent=FREETRIAL";
            if (toOpen.equals("NOTIFICATION_LINE")) {
                msg = "https://unlock.example/|FREETRIAL";
            }
            Intent intent = ((RouteHandler) getHomeActivity()).deeplink(getContext(), msg, "TEST");
            ((CatchingContext) getHomeActivity()).setIntent(intent);
            refresh();
        }, deeplinks);

        addButton("DEEPLINKUNLOCK OFFER MONTHY", (b) -> {
            PushHandler.getInstance();
            SharedPreferences prefs = getActivity().getSharedPreferences("firebasecounters", Context.MODE_PRIVATE);
            String toOpen = prefs.getString("lastNotificationOpened", "NOTIFICATION_MAIN");

            // Same pattern as the free trial button, with MONTHLY as the offer.
            String msg = "https://unlock.example/?intent=MONTHLY";
            if (toOpen.equals("NOTIFICATION_LINE")) {
                msg = "https://unlock.example/|MONTHLY";
            }
            Intent intent = ((RouteHandler) getHomeActivity()).deeplink(getContext(), msg, "TEST");
            ((CatchingContext) getHomeActivity()).setIntent(intent);
            refresh();
        }, deeplinks);

        addButton("DEEPLINKUNLOCK OFFER YEARLY", (b) -> {
            PushHandler.getInstance();
            SharedPreferences prefs = getActivity().getSharedPreferences("firebasecounters", Context.MODE_PRIVATE);
            String toOpen = prefs.getString("lastNotificationOpened", "NOTIFICATION_MAIN");

            // Same pattern as the free trial button, with YEARLY as the offer.
            String msg = "https://unlock.example/?intent=YEARLY";
            if (toOpen.equals("NOTIFICATION_LINE")) {
                msg = "https://unlock.example/|YEARLY";
            }
            Intent intent = ((RouteHandler) getHomeActivity()).deeplink(getContext(), msg, "TEST");
            ((CatchingContext) getHomeActivity()).setIntent(intent);
            refresh();
        }, deeplinks);


        LinearLayout serverConfig = debugMenu.findViewById(R.id.debug_row_server_config);
        serverConfig.removeAllViews();
        Button prdFirebase = debugMenu.findViewById(R.id.debug_id_server_firebase_prd);
        // Each DebugMenuClickListener3 receives this fragment, the menu view and its own number.
        // Buttons share that class and differ only by the number they pass.
        prdFirebase.setOnClickListener(new DebugMenuClickListener3(this, debugMenu, 1));

        Button stgFirebase = debugMenu.findViewById(R.id.debug_id_server_firebase_stg);
        stgFirebase.setOnClickListener(new DebugMenuClickListener3(this, debugMenu, 2));

        String toView = "Unknown";
        // Maps the environment's enum position to a label: 0 shows Stg and 1 shows Prd. Any other
        // position keeps Unknown.
        int serverOrdinal = BaseUrlHelper.environment.ordinal();
        if (serverOrdinal == 0) {
            toView = "Stg";
        }
        if (serverOrdinal == 1) {
            toView = "Prd";
        }
        String detail = "Current server: ".concat(toView);
        addTextView(serverConfig, detail);
        // Shows the proxy_cid string resource, the same value written into the proxy row at the
        // top of the menu.
        addTextView(serverConfig, "Current cid: " + getContext().getString(R.string.proxy_cid));

        // The label shows the opposite of the current ConfigManager.firstRun value. A tap flips
        // the static flag and redraws the whole menu so the label swaps.
        if (ConfigManager.firstRun) {
            addButton("Disable online single mode JP",
                    (a) -> {
                        ConfigManager.firstRun = false;
                        populateDebugMenu(debugMenu);
                    },
                    serverConfig);
        } else {
            addButton("Enable online single mode JP",
                    (a) -> {
                        ConfigManager.firstRun = true;
                        populateDebugMenu(debugMenu);
                    },
                    serverConfig);
        }
        // Same flip-and-redraw pattern, applied to ConfigManager.loading.
        if (ConfigManager.loading) {
            addButton("Disable online multi mode JP",
                    (a) -> {
                        ConfigManager.loading = false;
                        populateDebugMenu(debugMenu);
                    },
                    serverConfig);
        } else {
            addButton("Enable online multi mode JP",
                    (a) -> {
                        ConfigManager.loading = true;
                        populateDebugMenu(debugMenu);
                    },
                    serverConfig);
        }


        SharedPreferences prefs = getActivity().getSharedPreferences("stgstatus", Context.MODE_PRIVATE);
        boolean sticky = prefs.getBoolean("sticky", false);
        // The label comes from the sticky flag in the stgstatus preferences, which defaults to
        // false when unset.
        String label = sticky ? "Disable Staging (Across Sessions)" : "Staging (Across Sessions)";
        addButton(label, new DebugMenuClickListener3(this, debugMenu, 7), serverConfig);

        addButton("Debug Ping Me", a -> {

            // The builder is first bound to the channel named by the main_notification_channel
            // string resource.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getActivity(), getString(R.string.main_notification_channel));
            builder.setContentTitle("Info");
            builder.setContentText("This is a com.example.tube.test");
            builder.setAutoCancel(true);
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            Intent intent3 = new Intent(getActivity(), uk.co.teldera.isubway.ui.HomeActivity.class);
            // Request code 1204 with FLAG_CANCEL_CURRENT cancels any earlier pending intent with
            // that code before a new one is made. FLAG_IMMUTABLE keeps the opening intent from
            // being changed by the receiver.
            PendingIntent pendingIntent3 = PendingIntent.getActivities(getActivity(), 1204, new Intent[]{intent3}, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent3);

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText("This is a com.example.tube.test");
            builder.setStyle(bigTextStyle);

            // setChannelId overrides the channel given to the builder's constructor with this
            // literal id.
            builder.setChannelId("main_notification_channel");
            builder.setSmallIcon(R.drawable.pw_notification);
            builder.setColor(getResources().getColor(R.color.colorAccent, null));

            NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            // A fixed id of 1203 means each tap replaces the previous ping instead of adding
            // another. Nothing is posted when the notification service is unavailable.
            if (manager != null) {
                manager.notify(1203, builder.build());
            }
        }, serverConfig);

        // Flips the static AppUtils.debugRequests flag. The label stays the same, so the current
        // state is not shown here.
        addButton("Toggle Debug Request", a -> AppUtils.debugRequests = !AppUtils.debugRequests, serverConfig);

        LinearLayout popups = debugMenu.findViewById(R.id.debug_row_popups);
        popups.removeAllViews();
        addButton("Show Rating", a -> {
            SharedPreferences preferences = getHomeActivity().getSharedPreferences("AppRatingPreferences", Context.MODE_PRIVATE);
            // Worked example: a stored count of 40 is written back as 5, through
            // setPreference(String, int) into the same AppRatingPreferences key.
            long currentSessionCount = preferences.getInt("ratingPromptSessionCount", 0);
            setPreference("ratingPromptSessionCount", (int) currentSessionCount - 35);
            // Called after the count is written, so maybeShowForNavigation sees the lowered value.
            AppRatingManager.getInstance().maybeShowForNavigation(getContext());
        }, popups);
        addButton("Show late night popups", a -> {

            // Opens the late-night notification dialog with a callback that does nothing, then
            // opens the feedback dialog straight after it.
            DialogManager.openNotification(getContext(), "This is a test of the late night popups, will fire around 9pm", false, c -> {
            });
            DialogManager.openFeedback(getContext());
        }, popups);

        LinearLayout ads = debugMenu.findViewById(R.id.debug_row_ads);
        Button showHideAds = debugMenu.findViewById(R.id.show_hide_ads_buttons);

        TextView appUses = debugMenu.findViewById(R.id.debug_feature_app_uses);
        // requireContext throws if the fragment is detached. These ad rows are only filled while
        // populateDebugMenu runs from onCreateView or from a tap.
        appUses.setText(String.valueOf(AppUtils.getSessionCount(requireContext())));

        TextView appOpenAds = debugMenu.findViewById(R.id.debug_feature_app_open_ads);
        // The next rows print raw RemoteConfig strings for the app-open and blended interstitial
        // settings as stored, with no parsing.
        appOpenAds.setText(RemoteConfig.getInstance().getString("app_open_ads_show"));

        TextView appOpenAdsId = debugMenu.findViewById(R.id.debug_feature_app_open_ads_id);
        appOpenAdsId.setText(RemoteConfig.getInstance().getString("ad_admob_app_open_ads"));

        TextView blended = debugMenu.findViewById(R.id.debug_feature_blended_ads);
        blended.setText(RemoteConfig.getInstance().getString("ad_interstitial_blended_mode"));

        TextView blendedBackoff = debugMenu.findViewById(R.id.debug_feature_blended_ads_backoff);
        blendedBackoff.setText(RemoteConfig.getInstance().getString("ad_interstitial_blended_timer"));

        TextView blendedDebug = debugMenu.findViewById(R.id.debug_feature_blended_ads_debug);
        blendedDebug.setText(String.valueOf(AdsManager.isBlendedDebugEnabled(requireContext())));

        showHideAds.setOnClickListener(a -> toggleVisibility(ads, showHideAds));
        ads.removeAllViews();


        // Blended debug toggling is handled by DebugMenuClickListener3 with the number 8. The row
        // above only shows the state as it was at the last redraw.
        addButton("Toggle Blended Debug", new DebugMenuClickListener3(this, debugMenu, 8), ads);

        DebugNotifier debugNotifier = EventCounter.getDebugNotifier();
        // Preferences are loaded before enabled is read, so the label matches the stored setting
        // rather than a stale in-memory value.
        debugNotifier.loadPreferences(getContext());
        if (debugNotifier.enabled) {
            addButton("Interstitial Notifications - Disable", new DebugMenuClickListener3(this, debugMenu, 9), ads);
        } else {
            addButton("Interstitial Notifications - Enable", new DebugMenuClickListener3(this, debugMenu, 10), ads);
        }
        addTextView(ads, "This feature requires notification permission to be allowed. A new notification channel will be visible in notification settings");

        AdLogManager adLogs = AdLogManager.Companion.getInstance();
        Context logsContext = getContext();
        // The context is only passed on when the fragment has one. Otherwise the manager keeps
        // whatever contextRef already holds.
        if (logsContext != null) {
            adLogs.setContext(logsContext);
        }
        // When contextRef holds no context, no preferences can be read and ad logging counts as
        // off, so the Enable button is shown.
        Context storedContext = adLogs.contextRef.get();
        SharedPreferences adLogPrefs;
        if (storedContext != null) {
            adLogPrefs = storedContext.getSharedPreferences("AdLogPrefs", Context.MODE_PRIVATE);
        } else {
            adLogPrefs = null;
        }
        // Reads loggingEnabled from AdLogPrefs, defaulting to false. The number 11 is used when
        // logging is on and 12 when it is off.
        if (adLogPrefs != null ? adLogPrefs.getBoolean("loggingEnabled", false) : false) {
            addButton("Ad Logs - Tap to Disable", new DebugMenuClickListener3(this, debugMenu, 11), ads);
        } else {
            addButton("Ad Logs - Tap to Enable", new DebugMenuClickListener3(this, debugMenu, 12), ads);
        }
        addButton("View Ad Logs", (a) -> {
            AdLogManager.Companion.getInstance().show(getContext());

        }, ads);

        addButton("Reset Consent", (a) -> {
            consentManager.reset(this.getContext());
        }, ads);

        addButton("Request Consent", (a) -> {
            consentManager.requestConsent(getActivity(), callback);
        }, ads);

        // With no consent information object the two status rows are replaced by CMP unavailable.
        // The Has Form row below is added either way.
        if (consentManager.consentInformation != null) {
            addTextView(ads, "Consent Status: " + consentManager.consentInformation.getConsentStatus());
            addTextView(ads, "Consent Form Available: " + consentManager.consentInformation.isConsentFormAvailable());
        } else {
            addTextView(ads, "CMP unavailable");
        }
        addTextView(ads, "Has Form: " + (consentManager.consentForm != null));
        // Reads the stored consent date string from the GDPR preferences and shows None when the
        // key is absent.
        addTextView(ads, "Consent Date(s): " + getContext().getSharedPreferences("GDPR", Context.MODE_PRIVATE).getString("google_consent_date", "None"));
        SharedPreferences gdprPrefs = getContext().getSharedPreferences("GDPR", Context.MODE_PRIVATE);
        long createdTime = 0L;
        // The last consent time is printed as the stored long value, and 0 when it was never
        // saved.
        addTextView(ads, "Last consent time: " + gdprPrefs.getLong("google_consent_date_last", 0L));
        EventCounter.getConsentHelper();
        EventCounter.getConsentHelper();
        // Converts the current ad configuration for this context into its consent string form.
        addTextView(ads, "Consent property: ".concat(ConsentHelper.toConsentString(ConsentHelper.getAdConfiguration(getContext()))));
        StringBuilder sb = new StringBuilder();
        sb.append("TCF string expiry date: ");
        EventCounter.getConsentHelper();
        // Reads the TC string from the default shared preferences. A missing key, or a null stored
        // value, falls back to the literal default so the slice below still has seven characters.
        String tcfstr = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("IABTCF_TCString", "AAAAAAA");
        // Characters 1-6 of the TC string hold its creation time in tenths of a second, base64 encoded
        String createdChars = (tcfstr != null ? tcfstr : "AAAAAAA").subSequence(1, 7).toString();
        String base64Alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        // Reads the six characters as base-64 digits, most significant first, using the alphabet's
        // index as each digit's value.
        for (int i = 0; i < createdChars.length(); i++) {
            char c = createdChars.charAt(i);
            int digit = -1;
            // Linear search through the 64-character alphabet. A character not found leaves digit
            // at -1, and that -1 is added as it stands.
            for (int j = 0; j < 64; j++) {
                if (base64Alphabet.charAt(j) == c) {
                    digit = j;
                    break;
                }
            }
            // Worked example: the characters B then A give 0*64+1=1 and then 1*64+0=64, so
            // createdTime is 64.
            createdTime = createdTime * 64 + digit;
        }

        Calendar cal = Calendar.getInstance();
        // Multiplying by 100 turns tenths of a second into milliseconds; 64 becomes 6400 ms after
        // the epoch. One year is then added to give the expiry shown.
        cal.setTimeInMillis(createdTime * 100);
        cal.add(Calendar.YEAR, 1);
        // Formats in GMT with Locale.ROOT, so the text does not depend on the device's zone or
        // language.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ROOT);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String expiryDate = sdf.format(cal.getTime());


        sb.append(expiryDate);

        addTextView(ads, sb.toString());
        // Appends the raw IAB TCF preference values as ConsentManager returns them for this
        // context.
        addTextView(ads, "TCF: " + ConsentManager.getIabTcfPreferences(getContext()));

        // Hands the TCF data to the consent manager's email action with the current context.
        addButton("Email TCF", (a) -> {

            consentManager.emailTCF(getContext());
        }, ads);

        addButton("Show ad inspector", (a) -> {

            // Opens the ads manager's inspector on the current activity.
            AdsManager.getInstance().showAdInspector(getActivity());
        }, ads);

        addButton("AppLovin Ad Inspector", (a) -> {
            // The AppLovin creative debugger opens only when its SDK reports it is initialised.
            // Otherwise the tap does nothing.
            if (AppLovinSdk.getInstance(getContext()).isInitialized()) {
                AppLovinSdk.getInstance(getContext()).showCreativeDebugger();
            }
        }, ads);

        // Switches to the onboarding fragment with no arguments. Show interstitial forces the
        // campaign with the source debug.
        addButton("Show onboarding", (a) -> getHomeActivity().switchFragment("OnBoardingFragment", null, null), ads);
        addButton("Show interstitial", (a) -> InterstitialCampaign.getInstance().showCampaignNow(getActivity(), null, "debug"), ads);
        addButton("Ad logcat enabled", (a) -> {
            // Flips ad_logging in the s7 preferences opened with mode 0, which is MODE_PRIVATE.
            SharedPreferences pref = a.getContext().getSharedPreferences("s7", 0);
            SharedPreferences.Editor editor = pref.edit();
            boolean val = pref.getBoolean("ad_logging", false);
            editor.putBoolean("ad_logging", !val);
            editor.apply();
            // Read back after apply. apply updates the in-memory preferences at once, so the popup
            // shows the new value even before the disk write ends.
            val = pref.getBoolean("ad_logging", false);
            DialogManager.notificationPopup(a.getContext(), "Logging enabled:" + val);
        }, ads);

        addButton("Test ad warning analytic", (a) -> {
            // Raises a test ad debug analytics event with the key k_1 and the value test.
            AppTracker.getInstance().raiseAdDebugEvent("k_1", "test");
        }, ads);

        addButton("Ad test mode (debug only)", (a) -> {
            // Only reports the ad_test_mode string resource; it changes nothing.
            String adTestMode = a.getContext().getString(R.string.ad_test_mode);
            DialogManager.notificationPopup(a.getContext(), "Ad test mode: " + adTestMode);
        }, ads);
        addButton("Show ad events below", (a) -> {
            // Each tap starts a new PeriodicUpdateThread writing into the event_log view of
            // detailPane. That field is set in onCreateView before this menu is built.
            new PeriodicUpdateThread(this, detailPane.findViewById(R.id.event_log)).start();
        }, ads);

        LinearLayout fiam = debugMenu.findViewById(R.id.debug_row_fiam);
        Button show_hide_fiam = debugMenu.findViewById(R.id.show_hide_fiam_buttons);
        show_hide_fiam.setOnClickListener(a -> toggleVisibility(fiam, show_hide_fiam));

        fiam.removeAllViews();
        addButton("Test FIAM Card", (x) -> {
            // Each FIAM button fires one Firebase In-App Messaging trigger event by name: card,
            // modal, image or banner.
            FirebaseInAppMessaging.getInstance().triggerEvent("card");
        }, fiam);

        addButton("Test FIAM Modal", (x) -> {
            FirebaseInAppMessaging.getInstance().triggerEvent("modal");
        }, fiam);

        addButton("Test FIAM Image", (x) -> {
            FirebaseInAppMessaging.getInstance().triggerEvent("image");
        }, fiam);

        addButton("Test FIAM Banner", (x) -> {
            FirebaseInAppMessaging.getInstance().triggerEvent("banner");
        }, fiam);

        LinearLayout otherDebug = debugMenu.findViewById(R.id.debug_row_other);
        otherDebug.removeAllViews();
        addButton("Set Debug Current Location", (x) -> {
            // Opens the coordinate dialog. The two numbers passed are not read by
            // setAppLocationString.
            setAppLocationString(92, 32);
        }, otherDebug);
        addButton("💥 CRASH THE APP 💥", (a) -> {
            // Throws on purpose from the click handler so crash reporting can be tested.
            throw new RuntimeException("Debug crash");
        }, otherDebug);

        TextView fetchTimeActivity = debugMenu.findViewById(R.id.debug_config_fetch_time);
        RemoteConfig config1 = RemoteConfig.getInstance();
        Calendar calendar = Calendar.getInstance();
        // Gets the fetch time of the last Firebase Remote Config fetch, in epoch milliseconds.
        long fetchTime = FirebaseRemoteConfig.getInstance().getInfo().getFetchTimeMillis();
        calendar.setTimeInMillis(fetchTime);
        // The pattern puts a literal @ between date and time and ends with the zone offset.
        // Locale.ROOT keeps digits and names fixed.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy '@' HH:mm:ss ZZZZZ", Locale.ROOT);
        String fetchTimeText = dateFormat.format(calendar.getTime());
        fetchTimeActivity.setText(fetchTimeText);

        TextView purchasesFeatureActivity = debugMenu.findViewById(R.id.debug_feature_purchases);
        List<Purchase> purchases = BillingHandler.getInstance().purchases;
        // A null or empty purchase list shows none and leaves the consume row as it is in the
        // layout.
        if (purchases != null && purchases.size() > 0) {
            for (int i = 0; i < purchases.size(); i++) {
                Purchase purchase = purchases.get(i);
                purchasesFeatureActivity.setText((i + 1) + ":");
                purchasesFeatureActivity.setText("sku: " + purchase.b());
                // optString gives an empty string when orderId is absent, and TextUtils.isEmpty
                // then turns that into null, so the text reads order Id: null.
                String orderId = purchase.c.optString("orderId");
                if (TextUtils.isEmpty(orderId)) {
                    orderId = null;
                }
                purchasesFeatureActivity.setText("order Id: " + orderId);
                purchasesFeatureActivity.setText("purchase token: " + purchase.a());

                Calendar calendar1 = Calendar.getInstance();
                // optLong gives 0 when purchaseTime is absent, which produces the epoch date.
                calendar1.setTimeInMillis(purchase.c.optLong("purchaseTime"));
                purchasesFeatureActivity.setText("purchase time: " + calendar1.getTime().toGMTString());

                // When any purchase exists, the consume row is shown and its button is bound to
                // consume through BillingHandler.
                RelativeLayout unlockRow = debugMenu.findViewById(R.id.debug_row_consume);
                unlockRow.setVisibility(View.VISIBLE);

                Button consumeButton = debugMenu.findViewById(R.id.debug_id_consume);
                consumeButton.setOnClickListener(a -> {
                    BillingHandler.getInstance().consume(purchase,
                            (b) -> {
                                // Confirms with a popup naming the consumed purchase's SKU once
                                // the billing handler calls back.
                                DialogManager.notificationPopup(a.getContext(), "You consumed " + purchase.b());
                            });
                });
            }
        } else {
            purchasesFeatureActivity.setText("none");
        }


        TextView notificationTestModeView = debugMenu.findViewById(R.id.debug_feature_test_mode);
        NotificationRegistrar.getInstance();
        Context activity = getActivity();

        PushHandler.getInstance();
        SharedPreferences pushPrefs = activity.getSharedPreferences("firebasecounters", Context.MODE_PRIVATE);
        // Same firebasecounters flag as the Toggle Test Mode button reads, defaulting to notset.
        String showNotifies1 = pushPrefs.getString("notification_test_enabled", "notset");
        notificationTestModeView.setText(showNotifies1);

        TextView lastRegisterView = debugMenu.findViewById(R.id.debug_feature_last_register);
        NotificationRegistrar.getInstance();
        Context activity1 = getActivity();
        Calendar calendar1 = Calendar.getInstance();

        PushHandler.getInstance();
        pushPrefs = activity1.getSharedPreferences("firebasecounters", Context.MODE_PRIVATE);
        // The last_check value defaults to 0 when unset, so the row then shows the epoch date.
        long value2 = pushPrefs.getLong("last_check", 0L);
        calendar1.setTimeInMillis(value2);
        // Date.toString formats in the device's default time zone, unlike the GMT text used for
        // the TCF expiry.
        String dateString = calendar1.getTime().toString();
        lastRegisterView.setText(dateString);
    }

    /**
     * Posts a local notification whose tap opens the app's own scheme URL for the given route,
     * carrying a title and body as extras.
     */
    public final void sendTestDeeplinkNotification(String withDeeplink) {
        // For example, withDeeplink broken gives the body Test deeplink message broken.
        String msg = "Test deeplink message ".concat(withDeeplink);
        Intent intent5 = new Intent("android.intent.action.VIEW");
        // The URI is built as the primary_scheme string resource, then ://, then the route. For
        // example, "broken" gives a URI whose host is broken.
        intent5.setData(Uri.parse(getString(R.string.primary_scheme) + "://" + withDeeplink));
        intent5.putExtra("mxd_title", "Test deeplink title");
        intent5.putExtra("mxd_body", msg);
        // Request code 0 with FLAG_ONE_SHOT lets the pending intent fire only once. FLAG_IMMUTABLE
        // stops the receiver from altering the intent.
        PendingIntent pendingIntent5 = PendingIntent.getActivity(getActivity(), 0, intent5, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        final String CHANNEL_ID = getString(R.string.main_notification_channel);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The builder and the notification service both need the activity, so nothing is posted
        // when the fragment is detached.
        if (getActivity() != null) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getActivity(), CHANNEL_ID);
            builder.setContentTitle("Test deeplink title");
            builder.setContentText(msg);
            builder.setAutoCancel(true);
            builder.setSound(soundUri);
            builder.setContentIntent(pendingIntent5);

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(msg);
            builder.setStyle(bigTextStyle);

            // Overrides the channel from the resource string with this literal id, as the ping
            // button also does.
            builder.setChannelId("main_notification_channel");
            builder.setSmallIcon(R.drawable.pw_notification);
            builder.setColor(getResources().getColor(R.color.colorAccent, null));

            NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // A fixed id of 1903 means each test deep link replaces the previous one on
                // screen.
                notificationManager.notify(1903, builder.build());
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container; the fragment manager adds
        // the returned view itself.
        View debugFragmentLayout = inflater.inflate(R.layout.debug_fragment_layout, container, false);

        MaterialToolbar toolbar = debugFragmentLayout.findViewById(R.id.debug_toolbar);
        toolbar.setNavigationOnClickListener(v -> navigateToMap());
        RelativeLayout pushToken = debugFragmentLayout.findViewById(R.id.debug_row_hidden_push_token);
        // Tapping the hidden token row shows the current Firebase instance id token in a text
        // dialog.
        pushToken.setOnClickListener(v -> AppUtils.showTextDialog(getContext(), "", "TOKEN", FirebaseInstanceId.getInstance().getToken()));

        // Must be assigned before populateDebugMenu runs, because that method starts by clearing
        // menuLayout.
        menuLayout = debugFragmentLayout.findViewById(R.id.debug_menu_layout);
        // The provider is scoped to this fragment, so the BoardCallback model lives only as long
        // as the fragment does.
        ViewModelProvider activityScope = new ViewModelProvider(this);

        viewModel = activityScope.get(BoardCallback.class);
        // Must be assigned before any tap on Show ad events below, which looks up event_log inside
        // this pane.
        detailPane = debugFragmentLayout.findViewById(R.id.debug_detail_pane);

        // Fills the menu from the freshly inflated view. Later redraws pass the same root view
        // back into populateDebugMenu.
        populateDebugMenu(debugFragmentLayout);
        return debugFragmentLayout;
    }

    /** Flags a legacy one-time purchase (feature name, as PurchaseHandler keeps them) on or off. */
    public final void setPreference(String key, boolean value) {
        // apply writes to disk in the background but updates the in-memory value at once, so a
        // read straight after sees it.
        getContext().getSharedPreferences(PurchaseHandler.FEATURE_SHARED_PREF, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /** Stores a rating prompt counter. */
    public final void setPreference(String key, int value) {
        // Writes into AppRatingPreferences, the same file the session count box and the Show
        // Rating button use.
        getContext().getSharedPreferences("AppRatingPreferences", Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /** Lets the home screen act on the deep link just set as its intent. */
    public final void refresh() {
        // Reads whatever intent the caller just set on the home activity, so each deep link button
        // sets it first.
        getHomeActivity().handleDeepLink(getHomeActivity().getIntent());
    }

    /**
     * Asks for a latitude and longitude to use as the current location (AppUtils.debugLocation);
     * Clear goes back to the device's own position. The two numbers are not used.
     */
    public final void setAppLocationString(int unusedA, int unusedB) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        EditText latitude = new EditText(getContext());
        latitude.setHint("Enter Latitude");
        EditText longitude = new EditText(getContext());
        longitude.setHint("Enter Longitude");
        // Both fields get the same numeric input type value before they are added to the vertical
        // layout.
        latitude.setInputType(12290);
        longitude.setInputType(12290);
        LinearLayout fields = new LinearLayout(getContext());
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(latitude);
        fields.addView(longitude);
        builder.setView(fields);
        // CoordinateDialogListener receives both fields and reads their text when Set is pressed.
        builder.setPositiveButton("Set", new CoordinateDialogListener(this, latitude, longitude));
        // Clear sets AppUtils.debugLocation back to null without reading either field.
        builder.setNegativeButton("Clear", (dialog, which) -> AppUtils.debugLocation = null);
        builder.show();
    }
}
