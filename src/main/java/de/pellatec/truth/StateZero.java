package de.pellatec.truth;

public final class StateZero extends LocationStatus {
    public static final StateZero INSTANCE = new StateZero();

    public StateZero() {
        super(0);
    }
}
