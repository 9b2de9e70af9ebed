package com.google.firebase.inappmessaging.internal;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import app.push.TokenCallback;
import uk.co.teldera.isubway.utils.AppUtils;

/**
 * Owner-less callbacks chosen by kind. 28: the installation id fetched for the settings screen
 * goes to the log. 29: a tap on a route map's marker is consumed, so the map neither opens an
 * info window nor moves the camera.
 */
public final class f_2 implements TokenCallback, GoogleMap.OnMarkerClickListener {
    public final int kind;

    public f_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void onTokenReceived(String token) {
        if (kind == 28) {
            AppUtils.logDebug("SettingsFragment", "installation id [" + token + "]");
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return kind == 29;
    }
}
