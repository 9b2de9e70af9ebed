// Stand-in for the Proxama TapPoint SDK (not served here): what happened to a trigger.
package com.proxama.tappoint.reporting;

public enum TriggerEventType {
    USER_NOTIFIED,
    USER_SELECTED
}
