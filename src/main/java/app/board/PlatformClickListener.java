package app.board;

/**
 * The departure board's owner as handed to DepartureBoardAdapter for its platforms.
 */
public interface PlatformClickListener {
}
