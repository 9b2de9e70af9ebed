/*
 * Carries out the action of one debug menu entry: each listener holds its owning DebugMenuFragment
 * and a fixed option number, and onClick dispatches on that number. The actions call into shared
 * instances reached through getInstance or INSTANCE, such as the push token and test-message
 * helpers, RemoteConfig, analytics and the subscription flow. Other actions open deep links,
 * fragments, activities and notifications through the fragment and its activity. Some branches
 * change state that outlives the click: a user property, the subscription log flag and its stored
 * preference, and the static URL suffix on BaseUrlHelper.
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
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.teldera.tube.Market.R;

import java.util.ArrayList;
import java.util.Objects;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.melvovio.subscription.library.AppLog;
import com.melvovio.subscription.library.SubscriptionConfig;
import com.melvovio.subscription.library.SubscriptionFlowManager;
import com.melvovio.subscription.library.SubscriptionSettings;
import com.melvovio.subscription.library.SubscriptionUpsellDialog;
import config.RemoteConfig;
import notification.BigTextStyle;
import notification.NotificationBuilder;
import app.push.PushHandler;
import app.push.PushNotificationManager;
import app.tracking.AnalyticsManager;
import uk.co.teldera.isubway.ui.HomeActivity;
import uk.co.teldera.isubway.ui.LateNightActivity;
import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.utils.BaseUrlHelper;
import uk.co.teldera.isubway.utils.NotificationRegistrar;

public final class DebugMenuClickListener implements View.OnClickListener {

    /**
     * Supplies the context, activity, HomeActivity, deep-link opener and ping callback that the
     * actions use. The fragment must be attached when clicked, because most branches call methods
     * on getActivity() or getHomeActivity() without a null check.
     */
    public final DebugMenuFragment fragment;
    /**
     * Selects the branch in onClick. Values 0 to 28 have explicit cases; any other value, negative
     * ones included, falls to the default branch that opens LateNightActivity.
     */
    public final int option;

    /**
     * Each menu row gets its own instance with a fixed option, so one fragment can be shared by
     * many listeners.
     */
    public DebugMenuClickListener(final DebugMenuFragment fragment, final int option) {
        this.option = option;
        this.fragment = fragment;
    }

    /**
     * The clicked view is never read; the outcome depends only on option and on the fragment's
     * current state.
     */
    @Override
    public void onClick(final View view) {
        switch (option) {
            case 0: fragment.navigateToMap(); break;
            // Requests the push token with a DebugTokenListener in mode 0. Case 6 uses mode 1 and
            // calls the same method on NotificationRegistrar's registrationHelper instead.
            case 1: PushNotificationManager.getInstance().fetchToken(new DebugTokenListener(fragment, 0)); break;
            case 2: SubscriptionFlowManager.getInstance().showUpsellFromOnboarding(fragment.getHomeActivity(), true, false, ""); break;
            case 3:
                // Cases 3 and 4 set feature_test to true or false before calling refresh, so the
                // refresh is requested only after the property holds its new value.
                AnalyticsManager.getInstance().setUserProperty("feature_test", "true");
                RemoteConfig.getInstance().refresh();
                break;
            case 4:
                AnalyticsManager.getInstance().setUserProperty("feature_test", "false");
                RemoteConfig.getInstance().refresh();
                break;
            case 5:
                AppUtils.log("DebugMenuFragment", "User clicked to refresh remote config");
                RemoteConfig.getInstance().refresh();
                break;
            case 6: {
                NotificationRegistrar registrar = NotificationRegistrar.getInstance();
                DebugTokenListener listener = new DebugTokenListener(fragment, 1);
                AppUtils.log("c", "getToken");
                registrar.registrationHelper.fetchToken(listener);
                break;
            }
            case 7: {
                AppUtils.log("DebugMenuFragment",
                        "User clicked to show notification page \u2709\ufe0f");
                // Builds a transaction on the activity's support FragmentManager. It adds a
                // NotificationUrlFragment with a fixed title and URL into home_fragment_holder
                // under the tag s7.n1, then passes -1 to setSelectedItem.
                FragmentManager supportFragmentManager = fragment.getActivity().getSupportFragmentManager();
                BackStackRecord transaction = new BackStackRecord(supportFragmentManager);
                transaction.doAddOp(R.id.home_fragment_holder,
                        NotificationUrlFragment.newInstance("Notification Title", "https://www.app-vendor.example"),
                        "s7.n1", 1);
                transaction.g();
                fragment.getHomeActivity().setSelectedItem(-1);
                break;
            }
            case 8: {
                Intent intent = new Intent(fragment.getContext(), HomeActivity.class);
                intent.setAction("uk.co.teldera.isubway.intent.action.LINE_STATUS");
                intent.putExtra("uk.co.teldera.isubway.intent.action.LINE_STATUS", "test test test");
                // The notification's tap target is a VIEW intent whose URI is the primary_scheme
                // string followed by ://uk.co.teldera.isubway.intent.action.LINE_STATUS, wrapped
                // in a PendingIntent with request code 0.
                Intent viewIntent = new Intent("android.intent.action.VIEW");
                viewIntent.setData(Uri.parse(fragment.getString(R.string.primary_scheme)
                        + "://uk.co.teldera.isubway.intent.action.LINE_STATUS"));
                PendingIntent pendingIntent = PendingIntent.getActivity(fragment.getContext(), 0, viewIntent, 201326592);
                String channel = fragment.getString(R.string.main_notification_channel);
                Uri soundUri = RingtoneManager.getDefaultUri(2);
                // Builds a line-status notification with fixed text, the default sound URI,
                // auto-cancel and a BigTextStyle body passed through limitLength. Channel, group
                // key and icon are written straight into the builder's fields.
                NotificationBuilder builder = new NotificationBuilder(fragment.getActivity(), channel);
                builder.setContentTitle("TEST Line Status");
                builder.setContentText("TEST Line Status Message");
                builder.setAutoCancel(true);
                builder.setSound(soundUri);
                builder.contentIntent = pendingIntent;
                BigTextStyle style = new BigTextStyle();
                style.bigText = NotificationBuilder.limitLength("TEST Line Status Message");
                builder.setStyle(style);
                builder.channelId = "main_notification_channel";
                builder.groupKey = "linestatus";
                builder.notification.icon = R.drawable.pw_notification;
                // getSystemService can return null, and then nothing is shown. Otherwise the
                // notification is posted with id 0, so a repeat click replaces the earlier one
                // rather than adding a second.
                NotificationManager notificationManager = (NotificationManager) fragment.getActivity()
                        .getSystemService("notification");
                if (notificationManager != null) {
                    AppUtils.log("DebugMenuFragment", "Displaying a notification to user");
                    notificationManager.notify(0, builder.build());
                }
                break;
            }
            case 9: {
                // Cases 9 to 13 each build a test RemoteMessage with buildTestMessage, passing a
                // type (SIMPLE, URL, MONITOR or DEEPLINK) and a link or null, and then display it
                // with PushHandler.showNotification on the current activity.
                NotificationRegistrar registrar = NotificationRegistrar.getInstance();
                FragmentActivity activity = fragment.getActivity();
                AppUtils.log("c", "fakeSimpleNotification");
                PushNotificationManager pushManager = registrar.registrationHelper;
                PushHandler pushHandler = PushHandler.getInstance();
                RemoteMessage message = pushManager.buildTestMessage(activity, "SIMPLE", null);
                pushHandler.showNotification(activity, message);
                break;
            }
            case 10: {
                NotificationRegistrar registrar = NotificationRegistrar.getInstance();
                FragmentActivity activity = fragment.getActivity();
                AppUtils.log("c", "fakeUrlNotification");
                PushNotificationManager pushManager = registrar.registrationHelper;
                PushHandler pushHandler = PushHandler.getInstance();
                RemoteMessage message = pushManager.buildTestMessage(activity, "URL",
                        "https://www.app-vendor.example/travel-guides/london-travel-guide/");
                pushHandler.showNotification(activity, message);
                break;
            }
            case 11: {
                NotificationRegistrar registrar = NotificationRegistrar.getInstance();
                FragmentActivity activity = fragment.getActivity();
                AppUtils.log("c", "fakeLineStatusNotification");
                PushNotificationManager pushManager = registrar.registrationHelper;
                PushHandler pushHandler = PushHandler.getInstance();
                RemoteMessage message = pushManager.buildTestMessage(activity, "MONITOR", null);
                pushHandler.showNotification(activity, message);
                break;
            }
            case 12: {
                NotificationRegistrar registrar = NotificationRegistrar.getInstance();
                FragmentActivity activity = fragment.getActivity();
                AppUtils.log("c", "fakeDeepLinkNotification");
                String link = activity.getString(R.string.primary_scheme) + "://routeplan";
                PushNotificationManager pushManager = registrar.registrationHelper;
                PushHandler pushHandler = PushHandler.getInstance();
                RemoteMessage message = pushManager.buildTestMessage(activity, "DEEPLINK", link);
                pushHandler.showNotification(activity, message);
                break;
            }
            case 13: {
                NotificationRegistrar registrar = NotificationRegistrar.getInstance();
                FragmentActivity activity = fragment.getActivity();
                AppUtils.log("c", "fakeDeepLinkNotification");
                // Same as case 12 except that the link path is wrong-link.
                String link = activity.getString(R.string.primary_scheme) + "://wrong-link";
                PushNotificationManager pushManager = registrar.registrationHelper;
                PushHandler pushHandler = PushHandler.getInstance();
                RemoteMessage message = pushManager.buildTestMessage(activity, "DEEPLINK", link);
                pushHandler.showNotification(activity, message);
                break;
            }
            case 14: {
                NotificationRegistrar registrar = NotificationRegistrar.getInstance();
                FragmentActivity activity = fragment.getActivity();
                AppUtils.log("c", "fakePopup");
                PushNotificationManager pushManager = registrar.registrationHelper;
                // No notification is shown here. The test message's bundle goes into an intent
                // under the action and extra key intentRemoteMessage, and onNotificationTapped
                // receives that intent before launchPendingIntent is called.
                Intent intent = new Intent();
                intent.setAction("intentRemoteMessage");
                PushHandler pushHandler = PushHandler.getInstance();
                RemoteMessage message = pushManager.buildTestMessage(activity, "SIMPLE", null);
                intent.putExtra("intentRemoteMessage", pushHandler.buildBundle(message));
                pushManager.onNotificationTapped(activity, intent);
                pushManager.launchPendingIntent(activity);
                break;
            }
            // Cases 15 to 17 and 19 to 24 each pass a fixed path string to fragment.openDeepLink;
            // option 18 sits between them.
            case 15: fragment.openDeepLink("linestatus"); break;
            case 16: fragment.openDeepLink("linestatus/weekend"); break;
            case 17: fragment.openDeepLink("linestatus/planned"); break;
            case 18: {
                // Toggles the subscription library's logging
                SubscriptionSettings subscriptionSettings = SubscriptionSettings.INSTANCE;
                Context context = fragment.getHomeActivity();
                ArrayList logEntries = AppLog.entries;
                // The stored flag defaults to true. With nothing stored, the first click gets true
                // from getBoolean, so enabled becomes false and both the preference and
                // AppLog.enabled take false; the next click flips them back to true.
                SharedPreferences sharedPreferences = context.getSharedPreferences("sub_log_prefs", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                boolean enabled = !sharedPreferences.getBoolean("sub_logs_enabled", true);
                editor.putBoolean("sub_logs_enabled", enabled);
                // AppLog.enabled changes in memory at once, while apply writes the preference in
                // the background.
                AppLog.enabled = enabled;
                editor.apply();
                break;
            }
            case 19: fragment.openDeepLink("routeplanner"); break;
            case 20: fragment.openDeepLink("plannedservicechanges"); break;

            case 21: fragment.openDeepLink("unlock"); break;
            case 22: fragment.openDeepLink("unlock/yearlytrial"); break;
            case 23: fragment.openDeepLink("unlock/offer/monthly"); break;
            case 24: fragment.openDeepLink("unlock/offer/yearly"); break;
            case 25: {
                SubscriptionFlowManager flowManager = SubscriptionFlowManager.getInstance();
                FragmentActivity activity = fragment.getActivity();
                AppLog.log("c1",
                        "showSubscriptionUpsellFromUserInteraction show upsell screen");
                // Shows the upsell dialog directly rather than through SubscriptionFlowManager.
                // Both bar heights are passed as zero, and the shared SubscriptionConfig offer
                // source and extras are reset before the dialog is shown.
                Bundle bundle = new Bundle();
                bundle.putInt("statusBarHeight", 0);
                bundle.putInt("navigationBarHeight", 0);
                SubscriptionConfig.getInstance().offerSource = "";
                SubscriptionConfig.getInstance().offerExtras = null;
                SubscriptionUpsellDialog.newInstance(bundle).show(activity.getSupportFragmentManager(), "v");
                break;
            }
            case 26: {
                // The call runs asynchronously through FirebasePerfOkHttpClient.enqueue, and its
                // outcome goes to fragment.pingCallback. The log line and toast follow the enqueue
                // at once, so they report only that the request was sent, not that it succeeded.
                OkHttpClient client = new OkHttpClient();
                // The URL comes from the pingme preference. With no stored value it is null, and
                // nothing is sent.
                String url = AppUtils.getPreference(fragment.getContext(), "pingme", null);
                if (url == null) {
                    break;
                }
                FirebasePerfOkHttpClient.enqueue(client.newCall(new Request.Builder().url(url)
                        .header("User-Agent", AppUtils.getUserAgent()).tag("debug_request").build()),
                        fragment.pingCallback);
                Log.d("Debug PingMe", "sent");
                Toast.makeText(fragment.getActivity(), "ping me sent", 1).show();
                break;
            }
            case 27:
                // Toggles the static suffix between empty and &debug=t. Objects.equals also copes
                // with a null suffix, which counts as not empty and is reset to empty.
                if (Objects.equals(BaseUrlHelper.urlSuffix, "")) {
                    BaseUrlHelper.urlSuffix = "&debug=t";
                    Toast.makeText(fragment.getActivity(), "debugRID added", 1).show();
                    Log.d("debugRID", "added");
                } else {
                    BaseUrlHelper.urlSuffix = "";
                    Toast.makeText(fragment.getActivity(), "debugRID removed", 1).show();
                    Log.d("debugRID", "removed");
                }
                break;
            case 28: {
                FragmentActivity activity = fragment.getActivity();
                // Starts the in-app review request. The completion listener gets both the
                // ReviewManager and the activity, and runs when the request task completes.
                ReviewManager manager = ReviewManagerFactory.create(fragment.getContext());
                manager.requestReviewFlow()
                        .addOnCompleteListener(new androidx.fragment.app.d_2(13, manager, activity));
                break;
            }
            // Reached for any option not matched above; it opens LateNightActivity from the
            // fragment's activity.
            default: {
                AppUtils.log("DebugMenuFragment", "User clicked to show Late Night Popup");
                Intent intent = new Intent();
                intent.setClass(fragment.getActivity(), LateNightActivity.class);
                fragment.getActivity().startActivity(intent);
                break;
            }
        }
    }

}
