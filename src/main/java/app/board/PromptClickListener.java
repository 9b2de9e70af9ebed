/*
 * Handles clicks on the prompt rows of the line-status list, with the action chosen by a code
 * fixed at construction. Each branch does nothing when the adapter has no host, and otherwise
 * casts the host to LineStatusFragment. Code 0 persistently dismisses the widget prompt and
 * rebuilds the list without it. Code 1 opens the widgets page in GenericWebViewActivity, code 2
 * selects tab 1, and code 3 opens notification settings. Any other code persistently dismisses the
 * customise prompt and refreshes the lines.
 */
package app.board;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.teldera.tube.Market.R;

import app.station.BaseNavFragment;
import app.station.LineStatusFragment;

import uk.co.teldera.isubway.ui.GenericWebViewActivity;

public final class PromptClickListener implements View.OnClickListener {
    public final int action;
    public final LineStatusAdapter adapter;

    public PromptClickListener(LineStatusAdapter lineStatusAdapter, int i) {
        this.action = i;
        this.adapter = lineStatusAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                FragmentHost fragmentHost = this.adapter.host;
                if (fragmentHost != null) {
                    LineStatusFragment lineStatusFragment = (LineStatusFragment) fragmentHost;
                    // The dismissal goes to the application-wide "widget_enabled" preferences and
                    // is written asynchronously by apply(). Clearing showHeaderPrompt next hides
                    // the prompt in the current list too.
                    lineStatusFragment.getContext().getApplicationContext().getSharedPreferences("widget_enabled", 0).edit().putBoolean("widget_upsell_dismissed", true).apply();
                    LineStatusAdapter lineStatusAdapter = lineStatusFragment.adapter;
                    lineStatusAdapter.showHeaderPrompt = false;
                    lineStatusAdapter.refreshItems();
                }
                break;
            case 1:
                FragmentHost fragmentHost2 = this.adapter.host;
                if (fragmentHost2 != null) {
                    String string = this.adapter.context.getString(R.string.widgets);
                    LineStatusFragment lineStatusFragment2 = (LineStatusFragment) fragmentHost2;
                    // The page title and analytics label share the widgets string; JavaScript is
                    // on and zoom is off.
                    Intent intent = new Intent(lineStatusFragment2.getActivity(), GenericWebViewActivity.class);
                    intent.putExtra("analytics", string);
                    intent.putExtra("title", string);
                    intent.putExtra("js_enabled", true);
                    intent.putExtra("zoom_enabled", false);
                    intent.putExtra("zoom_controls", false);
                    intent.putExtra("url", "https://www.transit-maps.example/widgets-android/?c=webview&p=android");
                    lineStatusFragment2.startActivity(intent);
                }
                break;
            case 2:
                FragmentHost fragmentHost3 = this.adapter.host;
                if (fragmentHost3 != null) {
                    ((LineStatusFragment) fragmentHost3).selectTab(1);
                }
                break;
            case 3:
                FragmentHost fragmentHost4 = this.adapter.host;
                if (fragmentHost4 != null) {
                    BaseNavFragment baseNavFragment = (LineStatusFragment) fragmentHost4;
                    Bundle bundle = new Bundle();
                    // The settings screen is switched in through the home activity with
                    // from_settings set to false and a null third argument.
                    bundle.putBoolean("from_settings", false);
                    baseNavFragment.getHomeActivity().switchFragment("NotificationSettings", bundle, null);
                }
                break;
            default:
                FragmentHost fragmentHost5 = this.adapter.host;
                if (fragmentHost5 != null) {
                    LineStatusFragment lineStatusFragment3 = (LineStatusFragment) fragmentHost5;
                    // Stored as customiseDismissed in the "LineStatus" preferences, then
                    // refreshLines rebuilds the list from that state.
                    SharedPreferences.Editor editorEdit = lineStatusFragment3.getActivity().getSharedPreferences("LineStatus", 0).edit();
                    editorEdit.putBoolean("customiseDismissed", true);
                    editorEdit.apply();
                    lineStatusFragment3.refreshLines();
                }
                break;
        }
    }
}
