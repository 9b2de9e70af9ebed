/*
 * Switches the home activity to the "MXMapFragment" fragment when an animation ends. Mode 0 treats
 * the target as a MapSelectionFragment and any other mode as a StationInfoFragment3. A target that
 * does not match its mode throws ClassCastException, which is caught and printed.
 */
package app.station;

import android.view.animation.Animation;

public final class MapAnimationEndListener implements Animation.AnimationListener {
    public final int mode;
    public final BaseNavFragment target;

    public MapAnimationEndListener(BaseNavFragment target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        switch (mode) {
            case 0:
                try {
                    // If the fragment has no home activity, for example after it was detached
                    // during the animation, the switch is skipped.
                    if (((MapSelectionFragment) target).getHomeActivity() != null) {
                        ((MapSelectionFragment) target).getHomeActivity().switchFragment("MXMapFragment", null, null);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;
            default:
                try {
                    if (((StationInfoFragment3) target).getHomeActivity() != null) {
                        ((StationInfoFragment3) target).getHomeActivity().switchFragment("MXMapFragment", null, null);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
