package app.util2;

import app.provider.ExitProvider;

/**
 * The app's source of station exit hints, installed as ConfigManager.store once the station data
 * has loaded.
 */
public final class AppUtils implements ExitProvider {
    public static AppUtils primary;
}
