/*
 * Property flags combined with a two-argument function type, without extra members.
 */
package reflect.model;

public interface MutablePropertyDescriptor extends PropertyFlags, invoke.TwoArgFunction { }
