/*
 * A callable one-argument function that also carries the FunctionDescriptor modifier flags.
 */
package reflect.model;

public interface FunctionAccessor extends FunctionDescriptor, invoke.OneArgFunction { }
