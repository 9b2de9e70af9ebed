/*
 * Holds two shared static instances: a BitSetNode built by the mode 0 constructor and an AdPolicy.
 */
package app.util;

import app.transit.AdPolicy;

public final class BitSets {
	public static final BitSetNode EMPTY_BITS = new BitSetNode(0);
	public static final AdPolicy sentinel = new AdPolicy();
	
}
