/*
 * Navigates to the map by asking HomeActivity to switch to the fragment key "o0", forwarding this
 * fragment's arguments.
 */
package app.station;

import uk.co.teldera.isubway.ui.HomeActivity;

public class NavigationFragment extends PromoFragment {
    public static final int DEFAULT_FLAG = 0;

    @Override
    public final void navigateToMap() {
        HomeActivity activity = getHomeActivity();
        int i = NavigationFragment.DEFAULT_FLAG;
        activity.switchFragment("o0", getArguments(), null);
    }
}
