package kotlinx.serialization.json.internal;

import uk.co.teldera.isubway.model.datamanager.DataManager;

/**
 * Holds the DataManager that the app's start loads (DeferredTask kind 4).
 */
public final class k_2 {
    public static DataManager b;

    public static DataManager c() {
        return b;
    }

    public static DataManager d() {
        return b;
    }
}
