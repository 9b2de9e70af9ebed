package app.station;

/**
 * The arrival boards screen ("ArrivalBoardSelectionFragment"); its content is not written yet
 * (see the README).
 */
public class CountdownClocksFragment extends BaseNavFragment {
    public static final int DEFAULT_INDEX = 0;

    /** Reloads the boards after a purchase update; nothing to reload until the screen is written. */
    public void requestArrivals() {
    }
}
