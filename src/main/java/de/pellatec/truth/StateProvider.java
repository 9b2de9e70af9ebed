package de.pellatec.truth;

public interface StateProvider {
    kotlinx.coroutines.flow.h_2 getFlow();

    LocationStatus getState();

    LevelBase getLevel();
}
