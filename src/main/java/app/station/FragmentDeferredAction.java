/*
 * Runs one deferred step on a LineStatusFragment, chosen by the mode given at construction, so the
 * step can be posted and run later. Mode 0 shows a message dialog built from the fragment's
 * arguments. Mode 1 selects the line-status drawer item on the home activity. Any other mode makes
 * the time picker clickable again.
 */
package app.station;

import android.os.BaseBundle;

import com.teldera.tube.Market.R;

import uk.co.teldera.isubway.utils.AppUtils;

public final class FragmentDeferredAction implements Runnable {
    public final int mode;
    public final LineStatusFragment owner;

    public FragmentDeferredAction(LineStatusFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        LineStatusFragment owner = this.owner;
        switch (mode) {
            case 0: {
                int defaultIndex = LineStatusFragment.defaultIndex;
                BaseBundle arguments = owner.getArguments();
                // The dialog appears only when both "mxd_title" and "mxd_body" are present. If
                // either is missing, it is skipped without notice.
                if (arguments != null && arguments.getString("mxd_title") != null &&
                        arguments.getString("mxd_body") != null) {
                    String title = arguments.getString("mxd_title");
                    String messageContent = arguments.getString("mxd_body");

                    // The fragment may have no activity by the time this runs, and in that case no
                    // dialog is built.
                    if (owner.getActivity() != null) {
                        AppUtils.buildMessageDialog(owner.getActivity(), title, messageContent).create().show();
                    }
                }
                break;
            }
            case 1: {
                int defaultIndex = LineStatusFragment.defaultIndex;
                try {
                    owner.getHomeActivity().setSelectedItem(R.id.drawer_line_status);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                // Re-enables taps on the time picker of the fragment's bound layout.
                owner.binding.timePicker.setClickable(true);
                break;
        }
    }
}
