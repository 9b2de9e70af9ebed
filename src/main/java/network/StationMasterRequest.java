package network;

import network.http.HttpRequester;
import network.http.RequestCallback;

/**
 * A station request (its status, its master data) whose outcome goes to a StationMasterCallback,
 * on the main thread. It is made by an HttpRequester.
 */
public final class StationMasterRequest implements RequestCallback {
    public final StationMasterCallback listener;
    public final HttpRequester requester = new HttpRequester(this);

    public StationMasterRequest(StationMasterCallback listener) {
        this.listener = listener;
    }

    public void startRequestDefault(String url) {
        requester.startRequestDefault(url);
    }

    public void cancelRequests() {
        requester.cancelRequests();
    }

    @Override
    public void onDataReceived(HttpRequester httpRequester, String data) {
        listener.onStatusLoaded(this, data);
    }

    @Override
    public void onRequestFailed(HttpRequester httpRequester, Exception exception) {
        listener.onStatusError(this, exception);
    }
}
