package app.board;

/**
 * The screen that hosts a list adapter and handles its rows' actions (LineStatusFragment).
 */
public interface FragmentHost {
}
