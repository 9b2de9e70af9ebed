/*
 * Reflective-operation exception that wraps a ClassNotFoundException as its cause.
 */
package de.pellatec.truth;

public final class ClassLoadFailure extends ReflectiveOperationException {
    public ClassLoadFailure(ClassNotFoundException classNotFoundException) {
        super(classNotFoundException);
    }
}
