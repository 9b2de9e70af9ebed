package app.station;

/**
 * The arrival boards screen ("ArrivalBoardSelectionFragment"); its content is not written yet
 * (see the README).
 */
public class CountdownClocksFragment extends BaseNavFragment {
}
