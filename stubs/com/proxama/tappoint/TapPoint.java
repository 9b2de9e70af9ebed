// Stand-in for the Proxama TapPoint SDK (not served here): start-up keeps the api key; nothing runs in the background here.
package com.proxama.tappoint;

import android.content.Context;

public final class TapPoint {
    private static TapPoint instance;

    public String apiKey;

    private TapPoint() {
    }

    public static synchronized TapPoint getTapPointManager(Context context) {
        if (instance == null) {
            instance = new TapPoint();
        }
        return instance;
    }

    public void initialise(String apiKey, TapPointListener listener) {
        this.apiKey = apiKey;
    }
}
