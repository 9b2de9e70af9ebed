package de.pellatec.truth;

/**
 * Level identified by a numeric value.
 */
public abstract class LevelBase {

    public final int level;

    public LevelBase(int level) {
        this.level = level;
    }
}
