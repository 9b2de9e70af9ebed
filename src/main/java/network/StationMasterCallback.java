package network;

/**
 * Receives the outcome of a StationMasterRequest.
 */
public interface StationMasterCallback {
    void onStatusLoaded(StationMasterRequest caller, String response);

    void onStatusError(StationMasterRequest caller, Exception exception);
}
