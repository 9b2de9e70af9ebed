package app.push;

/**
 * The screen showing a tapped push message (InternalNotificationActivity); a newer tap finishes it.
 */
public interface ActivityHost {
}
