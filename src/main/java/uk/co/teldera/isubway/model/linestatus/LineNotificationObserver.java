/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package uk.co.teldera.isubway.model.linestatus;

public interface LineNotificationObserver {
}
