/*
 * Merges receiver-based property access with the const and lateinit flags.
 */
package reflect.model;

public interface PropertyDescriptor extends PropertyAccessor, PropertyFlags { }
