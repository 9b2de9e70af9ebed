/*
 * Single-method callback, invoked through onChanged when a change occurs.
 */
package app.station;

public interface ChangeCallback {
    void onChanged();
}
