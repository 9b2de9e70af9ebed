package uk.co.teldera.isubway.model.datamanager;

/**
 * Holds the DataManager that the app's start loads (DeferredTask kind 4).
 */
public final class DataManagerHolder {
    public static DataManager dataManager;

    public static DataManager get() {
        return dataManager;
    }
}
