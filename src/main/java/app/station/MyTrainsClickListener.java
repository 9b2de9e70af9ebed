package app.station;

import android.view.View;

import uk.co.teldera.isubway.utils.AppUtils;

/**
 * Rail boards buttons: 0 back to the station card, 1 buy tickets in the rail app (its store page
 * when it isn't installed).
 */
public final class MyTrainsClickListener implements View.OnClickListener {
    public static final String RAIL_APP = "com.teldera.railplanner";
    public final RailBoardsFragment fragment;
    public final int kind;

    public MyTrainsClickListener(RailBoardsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (this.kind == 0) {
            fragment.navigateToMap();
        } else if (AppUtils.isAppInstalled(fragment.getActivity(), RAIL_APP)) {
            fragment.startActivity(fragment.getActivity().getPackageManager().getLaunchIntentForPackage(RAIL_APP));
        } else {
            AppUtils.openUrl(fragment.getActivity(), "https://play.google.com/store/apps/details?id=" + RAIL_APP);
        }
    }
}
