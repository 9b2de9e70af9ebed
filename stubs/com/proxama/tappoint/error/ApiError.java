// Stand-in for the Proxama TapPoint SDK (not served here): why a call to the campaign server failed.
package com.proxama.tappoint.error;

public enum ApiError {
    SERVER_UNREACHABLE("The campaign server cannot be reached");

    private final String errorMessage;

    ApiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
