// Stand-in for the Proxama TapPoint SDK (not served here): signing in needs the campaign server, which is not here, so it fails.
package com.proxama.tappoint.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.proxama.tappoint.error.ApiError;

public final class Authentication {
    private static final Authentication INSTANCE = new Authentication();

    private Authentication() {
    }

    public static Authentication getAuthManager(Context context) {
        return INSTANCE;
    }

    public void authenticate(String apiKey, final AuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAuthFailure(ApiError.SERVER_UNREACHABLE));
    }
}
