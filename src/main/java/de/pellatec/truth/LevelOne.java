package de.pellatec.truth;

public final class LevelOne extends LevelBase {
    public static final LevelOne INSTANCE = new LevelOne();

    public LevelOne() {
        super(1);
    }
}
