/*
 * Marker interface with no methods, implemented by LocationReading.
 */
package de.pellatec.truth;

public interface ReadingBase {
}
