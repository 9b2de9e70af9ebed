package de.pellatec.truth;

/**
 * Marker type for the stored values that are not readings: settings and string maps.
 */
public interface MapListener extends ReadingBase {
}
