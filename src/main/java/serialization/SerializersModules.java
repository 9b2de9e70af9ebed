/*
 * Exposes one shared registry built from five u_2.S() maps.
 */
package serialization;

import kotlin.collections.u_2;

public abstract class SerializersModules {
    public static final SerializerRegistry empty = new SerializerRegistry(u_2.S(), u_2.S(), u_2.S(), u_2.S(), u_2.S());
}
