package de.pellatec.truth;

public final class LevelTwo extends LevelBase {
    public static final LevelTwo INSTANCE = new LevelTwo();

    public LevelTwo() {
        super(2);
    }
}
