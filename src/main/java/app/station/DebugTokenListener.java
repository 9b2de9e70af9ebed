/*
 * Handles two callbacks for a debug screen. A subscription result is shown as a long toast, and a
 * received token is offered through the system share sheet. The mode set at construction picks the
 * share format: 0 sends a labelled token block with no subject, and any other value sends a "Token
 * = " line with a subject and a chooser title. Both paths start the chooser from the held
 * DebugFragment, and only while that fragment has an activity.
 */
package app.station;

import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.FirebaseApp;
import com.melvovio.subscription.library.SubscriptionResultCallback;

import app.push.TokenCallback;
import uk.co.teldera.isubway.utils.AppUtils;

public final class DebugTokenListener implements TokenCallback, SubscriptionResultCallback {
    /**
     * 0 selects the labelled block in onTokenReceived; every other value selects the
     * subject-and-title form.
     */
    public final int mode;
    public final DebugFragment debugMenuFragment;

    public DebugTokenListener(DebugFragment debugMenuFragment, int mode) {
        this.mode = mode;
        this.debugMenuFragment = debugMenuFragment;
    }

    @Override
    public final void onResult(boolean z) {
        // The boolean is shown as is, e.g. "can have free trial? [false]", using the fragment's
        // activity as the toast context.
        Toast.makeText(debugMenuFragment.getActivity(), "can have free trial? [" + z + "]", Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onTokenReceived(final String str) {
        final int mode = this.mode;
        final DebugFragment debugMenuFragment = this.debugMenuFragment;
        switch (mode) {
            case 0:
                // Stays the literal text "null" if the FirebaseApp check fails, so the share sheet
                // then carries no token at all.
                String fcmToken = "null";
                if (FirebaseApp.getInstance() != null) {
                    // e.g. token abc becomes "\nfirebaseToken:\nabc\n", and the token is also
                    // written to the info log.
                    fcmToken = String.format("\nfirebaseToken:\n%s\n", str);
                    AppUtils.logInfo("DebugMenuFragment", "FCM firebaseToken: " + str);
                }
                // Mode 0 opens the chooser only while attached, otherwise it drops the token. The
                // other branch does the same.
                if (debugMenuFragment.getActivity() != null) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction("android.intent.action.SEND");
                    sendIntent.putExtra("android.intent.extra.TEXT", fcmToken);
                    sendIntent.setType("text/plain");
                    // A null chooser title lets the system use its default heading.
                    debugMenuFragment.startActivity(Intent.createChooser(sendIntent, null));
                }
                return;
            default:
                String fcmToken1 = "Token = " + str;
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("text/plain");
                shareIntent.putExtra("android.intent.extra.SUBJECT", "Token");
                shareIntent.putExtra("android.intent.extra.TEXT", fcmToken1);
                if (debugMenuFragment.getActivity() != null) {
                    debugMenuFragment.startActivity(Intent.createChooser(shareIntent, "Share With"));
                }
                return;
        }
    }
}
