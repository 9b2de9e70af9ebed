/*
 * Receives an indexed load result, or a failure signal with no details.
 */
package app.loader;

public interface LoadCallback {
    void onResult(int index, Object data);
    void onFailure();
}
