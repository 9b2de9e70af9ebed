package de.pellatec.truth;

public final class StateThree extends LocationStatus {
    public static final StateThree INSTANCE = new StateThree();

    public StateThree() {
        super(3);
    }
}
