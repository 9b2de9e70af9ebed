/*
 * Marker interface with no methods; both adapters store one as their listener.
 */
package uk.co.teldera.isubway.search;

public interface SearchListener {}
