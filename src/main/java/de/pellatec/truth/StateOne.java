package de.pellatec.truth;

public final class StateOne extends LocationStatus {
    public static final StateOne INSTANCE = new StateOne();

    public StateOne() {
        super(1);
    }
}
