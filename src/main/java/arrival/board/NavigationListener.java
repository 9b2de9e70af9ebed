package arrival.board;

/**
 * The screen a CircleButton reports its presses to (NotificationSettingsFragment).
 */
public interface NavigationListener {
}
