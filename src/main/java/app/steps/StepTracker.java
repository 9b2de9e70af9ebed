package app.steps;

import java.util.ArrayList;

import app.route.SegmentSelectListener;
import events.ListenerRegistry;

/** The step of a planned route being shown; each screen showing the route is told when it changes. */
public final class StepTracker {
    private static StepTracker instance;

    public int step;

    public static synchronized StepTracker getInstance() {
        if (instance == null) {
            instance = new StepTracker();
        }
        return instance;
    }

    public void setStep(int step) {
        this.step = step;
        ListenerRegistry registry = ListenerRegistry.getInstance();
        ArrayList listeners;
        synchronized (registry.listeners) {
            listeners = new ArrayList(registry.listeners);
        }
        for (Object listener : listeners) {
            if (listener instanceof SegmentSelectListener) {
                ((SegmentSelectListener) listener).onSegmentSelected(step);
            }
        }
    }
}
