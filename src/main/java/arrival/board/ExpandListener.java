/*
 * Toggles a collapsible section on click: the content is shown or hidden and the arrow image is
 * swapped to match. The panel is used only as the context for loading the drawables. Every action
 * value leads to the same toggle.
 */
package arrival.board;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.c_2;
import com.teldera.tube.Market.R;

public final class ExpandListener implements View.OnClickListener
{
    /**
     * Selects a branch of the switch in onClick; the case 0 branch and the default branch run the
     * same steps.
     */
    public final int action;
    public final ArrivalBoardView panel;
    public final LinearLayout content;
    public final ImageView arrow;

    public ExpandListener(ArrivalBoardView panel, LinearLayout content, ImageView arrow, int action) {
        this.action = action;
        this.panel = panel;
        this.content = content;
        this.arrow = arrow;
    }

    @Override
    public void onClick(View v) {
        switch (this.action) {
            case 0:
                // A disabled arrow blocks the toggle in both directions. If the content is
                // INVISIBLE, neither branch matches and nothing changes.
                if (content.getVisibility() == View.GONE && arrow.isEnabled()) {
                    content.setVisibility(View.VISIBLE);
                    // arrow_up marks the expanded state, and arrow_down marks the collapsed one.
                    arrow.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(panel.getContext(), R.drawable.arrow_up));
                } else if (content.getVisibility() == View.VISIBLE && arrow.isEnabled()) {
                    content.setVisibility(View.GONE);
                    arrow.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(panel.getContext(), R.drawable.arrow_down));
                }
                return;
            default:
                if (content.getVisibility() == View.GONE && arrow.isEnabled()) {
                    content.setVisibility(View.VISIBLE);
                    arrow.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(panel.getContext(), R.drawable.arrow_up));
                } else if (content.getVisibility() == View.VISIBLE && arrow.isEnabled()) {
                    content.setVisibility(View.GONE);
                    arrow.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(panel.getContext(), R.drawable.arrow_down));
                }
                return;
        }
    }
}
