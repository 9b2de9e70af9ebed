// Stand-in for the Proxama TapPoint SDK (not served here): how often a trigger has fired lately.
package com.proxama.tappoint.trigger;

public final class TriggerRateStatistics {
    private final int eventsInTheLastHour;
    private final int eventsInTheLastDay;
    private final int eventsInTheLastWeek;
    private final long lastEventTimestamp;

    public TriggerRateStatistics(int eventsInTheLastHour, int eventsInTheLastDay, int eventsInTheLastWeek, long lastEventTimestamp) {
        this.eventsInTheLastHour = eventsInTheLastHour;
        this.eventsInTheLastDay = eventsInTheLastDay;
        this.eventsInTheLastWeek = eventsInTheLastWeek;
        this.lastEventTimestamp = lastEventTimestamp;
    }

    public int getEventsInTheLastHour() {
        return eventsInTheLastHour;
    }

    public int getEventsInTheLastDay() {
        return eventsInTheLastDay;
    }

    public int getEventsInTheLastWeek() {
        return eventsInTheLastWeek;
    }

    public long getLastEventTimestamp() {
        return lastEventTimestamp;
    }
}
