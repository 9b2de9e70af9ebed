package de.pellatec.truth;

public final class StateTwo extends LocationStatus {
    public static final StateTwo INSTANCE = new StateTwo();

    public StateTwo() {
        super(2);
    }
}
