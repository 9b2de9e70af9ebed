package app.station;

import android.view.ViewTreeObserver;

/**
 * StationInfoFragment3's layout listener (androidx.appcompat.view.menu.e_2 kind 6, whose source
 * is not in the tree). onResume adds it each time; it takes itself off after the layout it waited
 * for, so resumes do not pile listeners up.
 */
public final class StationInfoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final StationInfoFragment3 fragment;

    public StationInfoLayoutListener(StationInfoFragment3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        if (fragment.getView() != null) {
            fragment.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
