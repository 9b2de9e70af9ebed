// Stand-in for Google Maps (play-services-maps, not served here): start-up; the renderer asked for (the latest when none) is the one used.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static void initialize(Context context, Renderer preferred, OnMapsSdkInitializedCallback callback) {
        if (callback != null) {
            callback.onMapsSdkInitialized(preferred == null ? Renderer.LATEST : preferred);
        }
    }

    public enum Renderer {
        LATEST,
        LEGACY
    }
}
