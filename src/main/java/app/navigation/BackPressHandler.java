package app.navigation;

/** A screen that handles the back button itself; true when it did. */
public interface BackPressHandler {
    boolean handleBack();
}
