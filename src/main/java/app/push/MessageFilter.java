package app.push;

/**
 * The screen PushNotificationManager hands in-app push messages to (HomeActivity).
 */
public interface MessageFilter {
}
