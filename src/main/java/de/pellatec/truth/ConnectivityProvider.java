/*
 * Marker interface with no methods. NetworkStatusMonitor casts its instances to MultiDelegate
 * before querying them.
 */
package de.pellatec.truth;

public interface ConnectivityProvider {

}
