package app.board;

/**
 * Line status list row: the card offering the line status home-screen widget.
 */
public final class StatusWidgetUpsellItem {
}
