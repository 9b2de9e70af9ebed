/*
 * Marker interface with no methods, implemented by AccessToken.
 */
package de.pellatec.truth;

public interface Credential {
}
