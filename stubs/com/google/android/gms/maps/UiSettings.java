// Stand-in for Google Maps (play-services-maps, not served here): which map controls are on.
package com.google.android.gms.maps;

public final class UiSettings {
    public boolean allGesturesEnabled = true;
    public boolean myLocationButtonEnabled = true;
    public boolean indoorLevelPickerEnabled = true;
    public boolean zoomControlsEnabled = true;
    public boolean mapToolbarEnabled = true;

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
        indoorLevelPickerEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
