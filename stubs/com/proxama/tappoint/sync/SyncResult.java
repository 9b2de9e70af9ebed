// Stand-in for the Proxama TapPoint SDK (not served here): the triggers a campaign sync added and removed.
package com.proxama.tappoint.sync;

import com.proxama.tappoint.trigger.Trigger;

import java.util.List;

public final class SyncResult {
    private final List<Trigger> triggersAdded;
    private final List<Trigger> triggersRemoved;

    public SyncResult(List<Trigger> triggersAdded, List<Trigger> triggersRemoved) {
        this.triggersAdded = triggersAdded;
        this.triggersRemoved = triggersRemoved;
    }

    public List<Trigger> getTriggersAdded() {
        return triggersAdded;
    }

    public List<Trigger> getTriggersRemoved() {
        return triggersRemoved;
    }
}
