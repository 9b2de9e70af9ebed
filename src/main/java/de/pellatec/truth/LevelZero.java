package de.pellatec.truth;

public final class LevelZero extends LevelBase {
    public static final LevelZero INSTANCE = new LevelZero();

    public LevelZero() {
        super(0);
    }
}
