package app.map;

import com.skydoves.balloon.Balloon;
import com.teldera.tube.Market.R;

import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.utils.Tooltips;

/**
 * Delayed map steps, picked by kind: 0 the map switch tip, 1 and 2 the menu tip, 3 the beta
 * feedback tip, 4 the selected station drawn again after the map moved.
 */
public final class MapRunnable implements Runnable {
    public final MapFragment fragment;
    public final int kind;

    public MapRunnable(MapFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (fragment.getContext() == null || fragment.getView() == null) {
            return;
        }
        switch (kind) {
            case 0:
                showTip(fragment.selectionButton, R.string.tooltip_map_switch, Tooltips.Tooltip.MAP_1);
                return;
            case 1:
            case 2:
                fragment.showMenuTooltip(fragment.drawerButton);
                return;
            case 3:
                showTip(fragment.feedbackButton, R.string.tooltip_beta_feedback, Tooltips.Tooltip.BETA_FEEDBACK);
                return;
            default:
                fragment.refreshSelectedStation();
        }
    }

    private void showTip(android.view.View anchor, int text, Tooltips.Tooltip tooltip) {
        Balloon balloon = AppUtils.createTooltip(fragment.getContext(), fragment.getViewLifecycleOwner(), fragment.getString(text), 6000);
        if (balloon != null && anchor != null) {
            balloon.showAlignBottom(anchor);
            AppUtils.markTooltipShown(fragment.getContext(), tooltip);
        }
    }
}
