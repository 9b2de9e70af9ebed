package tasks;

import uk.co.teldera.isubway.ui.HomeActivity;

/**
 * A step posted with an int argument. Kind 9: once station info is up, the map behind it moves to
 * show that station.
 */
public final class IntArgRunnable implements Runnable {
    public final Object target;
    public final int arg;
    public final int kind;

    public IntArgRunnable(Object target, int arg, int kind) {
        this.target = target;
        this.arg = arg;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 9) {
            HomeActivity activity = (HomeActivity) target;
            // The activity may have gone, or the map with it, in the two seconds before this runs.
            if (!activity.isDestroyed() && activity.mapFragment != null) {
                activity.mapFragment.showMapForStation(arg);
            }
        }
    }
}
