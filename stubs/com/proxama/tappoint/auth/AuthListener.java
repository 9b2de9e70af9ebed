// Stand-in for the Proxama TapPoint SDK (not served here): the result of signing in to the campaign server.
package com.proxama.tappoint.auth;

import com.proxama.tappoint.error.ApiError;

public interface AuthListener {
    void onAuthSuccess();

    void onAuthFailure(ApiError apiError);
}
