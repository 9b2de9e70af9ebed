// Stand-in for the Proxama TapPoint SDK (not served here): the user's answer on sharing data.
package com.proxama.tappoint.model;

public enum ConsentStatus {
    UNKNOWN,
    OPT_IN,
    OPT_OUT
}
