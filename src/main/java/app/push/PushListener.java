package app.push;

/**
 * What PushHandler tells of its registration (PushNotificationManager).
 */
public interface PushListener {
}
