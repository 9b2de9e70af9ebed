/*
 * Handles MediaPlayer errors for three kinds of owner. Kind 0 returns whatever j9.a returns. The
 * two subscription-screen kinds log the error's what code to analytics under "errorcode", set the
 * owner's playbackDisabled flag and return true. Per the Android contract, returning true marks
 * the error as handled, so the player does not then call its OnCompletionListener.
 */
package app.callbacks;

import android.media.MediaPlayer;
import android.os.Bundle;

import com.inmobi.media.j9;
import com.melvovio.subscription.library.AppLog;
import com.melvovio.subscription.library.PrimaryChoicesFragment;
import com.melvovio.subscription.library.SubscriptionDialog;

import app.analytics.Analytics;

/*
    MediaPlayer error listener that handles the error for one of several
    targets, selected by kind.
 */
public final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    private final int kind;
    private final Object target;

    public VideoErrorListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
        switch (kind) {
            case 0: {
                return j9.a((j9) target, mediaPlayer, what, extra);
            }
            case 1: {
                // Kind 1 expects a PrimaryChoicesFragment target and any other kind a
                // SubscriptionDialog. Both record only what, not extra, in the event.
                final PrimaryChoicesFragment fragment = (PrimaryChoicesFragment) target;
                final int initialPosition = PrimaryChoicesFragment.INITIAL_POSITION;
                AppLog.debug("v", "video setOnErrorListener what [" + what + "]");
                final Bundle bundle = new Bundle();
                bundle.putInt("errorcode", what);
                Analytics.logBundleEvent(bundle, "Sub_PurchaseScreen_VideoError");
                fragment.playbackDisabled = true;
                return true;
            }
            default: {
                final SubscriptionDialog dialog = (SubscriptionDialog) target;
                final int initialPosition = SubscriptionDialog.INITIAL_POSITION;
                AppLog.debug("x", "video setOnErrorListener what [" + what + "]");
                final Bundle bundle = new Bundle();
                bundle.putInt("errorcode", what);
                Analytics.logBundleEvent(bundle, "Sub_PurchaseScreen_VideoError");
                dialog.playbackDisabled = true;
                return true;
            }
        }
    }
}
