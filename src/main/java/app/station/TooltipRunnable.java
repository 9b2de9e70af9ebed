/*
 * Shows a prepared tooltip balloon on the station info screen and records that it was seen, with
 * the mode fixed at construction choosing the anchor. Mode 0 anchors below routeFab and marks
 * STATION_INFO_1. Any other mode anchors below moreInfoButton with zero offsets and marks
 * STATION_INFO_3. A null balloon shows and marks nothing, so that tooltip is not recorded as seen.
 */
package app.station;

import kotlin.jvm.internal.Intrinsics;

import android.widget.Button;

import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.utils.Tooltips.Tooltip;

public final class TooltipRunnable implements Runnable {
    public final int mode;
    public final com.skydoves.balloon.Balloon balloon;
    public final StationInfoFragment3 owner;

    public TooltipRunnable(StationInfoFragment3 stationInfoFragment3, com.skydoves.balloon.Balloon balloon, int mode) {
        this.mode = mode;
        this.owner = stationInfoFragment3;
        this.balloon = balloon;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        com.skydoves.balloon.Balloon balloon = this.balloon;
        StationInfoFragment3 owner = this.owner;
        switch (mode) {
            case 0: {
                if (balloon != null) {
                    balloon.showAlignBottom(owner.routeFab);
                    // Marking STATION_INFO_1 is what lets StationInfoFragment2 offer its
                    // departures tooltip on a later resume.
                    AppUtils.markTooltipShown(owner.getContext(), Tooltip.STATION_INFO_1);
                    break;
                }
                int activeMap = StationInfoFragment3.activeMap;
                break;
            }
            default: {
                if (balloon != null) {
                    Button moreInfoButton = owner.moreInfoButton;
                    // Throws if the button is null, before the balloon is shown or the tooltip is
                    // marked.
                    Intrinsics.checkNotNullParameter(moreInfoButton, "anchor");
                    balloon.showAlignBottom(moreInfoButton, 0, 0);
                    AppUtils.markTooltipShown(owner.getContext(), Tooltip.STATION_INFO_3);
                    break;
                }
                int activeMap = StationInfoFragment3.activeMap;
            }
        }
    }
}
