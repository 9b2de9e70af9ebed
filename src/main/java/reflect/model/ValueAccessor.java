/*
 * Property flags combined with a receiver-less get() and zero-argument function.
 */
package reflect.model;

public interface ValueAccessor extends PropertyFlags, invoke.NoArgFunction {
    Object get();
}
