/*
 * Declares no methods; the manager casts listeners to LineStatusFragment.
 */
package uk.co.teldera.isubway.model.linestatus;

public interface LineStatusListener {
}
