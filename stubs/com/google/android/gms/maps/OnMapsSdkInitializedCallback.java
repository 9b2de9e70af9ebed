// Stand-in for Google Maps (play-services-maps, not served here): told which renderer is in use.
package com.google.android.gms.maps;

public interface OnMapsSdkInitializedCallback {
    void onMapsSdkInitialized(MapsInitializer.Renderer renderer);
}
