/*
 * Base class for error kinds, each fixing an integer code at construction.
 */
package de.pellatec.truth;

public abstract class ErrorCode {
    public final int code;

    public ErrorCode(int i) {
        this.code = i;
    }
}
