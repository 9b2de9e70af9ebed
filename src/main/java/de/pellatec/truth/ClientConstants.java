package de.pellatec.truth;

public abstract class ClientConstants {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        kotlin.a_2.b(OkHttpAvailabilityCheck.INSTANCE);
        kotlin.a_2.b(RequestBodyAvailabilityCheck.INSTANCE);
    }
}
