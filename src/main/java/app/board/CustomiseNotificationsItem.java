package app.board;

/**
 * Line status list row: the prompt to customise the alerts of the pinned lines.
 */
public final class CustomiseNotificationsItem {
}
