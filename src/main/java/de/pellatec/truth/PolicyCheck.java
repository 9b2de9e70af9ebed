package de.pellatec.truth;

public interface PolicyCheck {

    boolean isStale();

    boolean isDue(ErrorCode code);
}
