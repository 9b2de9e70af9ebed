package de.pellatec.truth;

public interface StateProvider {
    kotlinx.coroutines.flow.Flow getFlow();

    LocationStatus getState();

    LevelBase getLevel();
}
