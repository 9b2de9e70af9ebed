/*
 * Marker interface extending ReflectBase with no added members of its own.
 */
package reflect.model;

public interface ReflectElement extends ReflectBase { }
