package app.board;

/**
 * Line status list row: the link to the all-lines tab, last in the list.
 */
public final class MoreItem {
}
