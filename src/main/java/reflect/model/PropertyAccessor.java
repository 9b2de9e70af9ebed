/*
 * Property read through a receiver: value, delegate, and its getter function.
 */
package reflect.model;

public interface PropertyAccessor extends PropertyFlags, invoke.OneArgFunction {
    Object get(Object obj);

    Object getDelegate(Object obj);

    FunctionAccessor getGetter();
}
