package app.station;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.melvovio.subscription.library.BillingHandler;
import com.melvovio.subscription.library.SubscriptionFlowManager;

import uk.co.teldera.isubway.utils.AppUtils;

/** The debug screen's popups: messages, the upgrade screen, a push notification's text, feedback. */
public final class DialogManager {

    /** A message with an OK button. */
    public static void notificationPopup(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    /** Opens the subscription upsell as the remote trigger does, recording where it came from. */
    public static void openForUpgrade(Context context, String source) {
        BillingHandler.upsellSource = source;
        SubscriptionFlowManager.showUpsellFromRemoteTrigger((FragmentActivity) context);
    }

    /** Shows a push notification's title and body. */
    public static void openForNotification(Context context, String title, Notifications notification) {
        AppUtils.showTextDialog(context, "", title, notification.title + "\n" + notification.body);
    }

    /** A message; the listener hears the dismissal. cancelable false keeps it until OK. */
    public static void openNotification(Context context, String message, boolean cancelable, DialogInterface.OnDismissListener listener) {
        new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, null).setOnDismissListener(listener).show();
    }

    /** Opens the rating prompt, whose choices include sending feedback by email. */
    public static void openFeedback(Context context) {
        AppRatingManager.getInstance().show(context, "feedback");
    }
}
