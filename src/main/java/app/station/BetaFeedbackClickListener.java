/*
 * Handles clicks on the beta map feedback screen, with the action chosen by the type fixed at
 * construction. Types 0 and 1 log a cancel event, reset the feedback-sent flag in the shared
 * BetaFeedbackDatabaseHandler and close the activity. Any other type opens the remotely configured
 * blog post in an in-app web view.
 */
package app.station;

import android.content.Intent;
import android.view.View;

import app.analytics.Analytics;
import config.RemoteConfig;
import uk.co.teldera.isubway.beta.BetaFeedbackDatabaseHandler;
import uk.co.teldera.isubway.ui.BetaFeedbackActivity;
import uk.co.teldera.isubway.ui.GenericWebViewActivity;

public final class BetaFeedbackClickListener implements View.OnClickListener {
    public final int type;
    public final BetaFeedbackActivity activity;

    public BetaFeedbackClickListener(BetaFeedbackActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        BetaFeedbackActivity feedbackActivity = this.activity;
        switch (type) {
            case 0:
                int i = BetaFeedbackActivity.DEFAULT_STATE;
                Analytics.logEventName("BetaMap_SuggestionBox_Cancel");
                // The flag is cleared before finish(), so a cancel from either path always leaves
                // the feedback marked as not sent.
                BetaFeedbackDatabaseHandler.INSTANCE.setFeedbackSent(false);
                feedbackActivity.finish();
                break;
            case 1:
                i = BetaFeedbackActivity.DEFAULT_STATE;
                Analytics.logEventName("BetaMap_FeedbackSuccess_Cancel");
                BetaFeedbackDatabaseHandler.INSTANCE.setFeedbackSent(false);
                feedbackActivity.finish();
                break;
            default:
                i = BetaFeedbackActivity.DEFAULT_STATE;
                Analytics.logEventName("BetaMap_BlogPost_Opened");
                String url = RemoteConfig.getInstance().getString("beta_map_blog_post_url");
                // The web view opens only when a_2.j returns a non-empty string for the remote URL
                // and the tracking suffix; otherwise the click does nothing and the activity stays
                // open.
                String trackingUrl = android.support.v4.media.session.a_2.j(url, "/?c=webview&p=android");
                if (trackingUrl != null && trackingUrl.length() > 0) {
                    Intent intent = new Intent(feedbackActivity, GenericWebViewActivity.class);
                    intent.putExtra("js_enabled", true);
                    intent.putExtra("url", trackingUrl);
                    feedbackActivity.startActivity(intent);
                    break;
                }
        }
    }
}
