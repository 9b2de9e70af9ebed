// Stand-in for the Proxama TapPoint SDK (not served here): told when start-up fails.
package com.proxama.tappoint;

import com.proxama.tappoint.error.ApiError;

public interface TapPointListener {
    void onFailure(ApiError apiError);
}
