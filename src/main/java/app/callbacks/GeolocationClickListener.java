/*
 * Dialog click listener for a WebView geolocation prompt. It keeps the permission callback and
 * origin, and on a click passes them with the dialog and button id to one of two static gb.h
 * methods.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

import com.inmobi.media.gb;

public final class GeolocationClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final GeolocationPermissions.Callback callback;
    public final String origin;

    public GeolocationClickListener(GeolocationPermissions.Callback callback, String origin, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int m = mode;
        String o = origin;
        GeolocationPermissions.Callback cb = callback;
        // Mode 0 goes to gb.h.a and any other mode to gb.h.b, and the button id is passed through
        // unchanged.
        switch (m) {
            case 0: gb.h.a(cb, o, dialog, which); return;
            default: gb.h.b(cb, o, dialog, which); return;
        }
    }
}
