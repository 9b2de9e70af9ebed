package network.http;

/**
 * Receives the outcome of a request made by {@link HttpRequester}.
 */
public interface RequestCallback {
  /**
   * Both methods receive the requester, so one callback can serve several requesters.
   */
  void onDataReceived(HttpRequester requester, String data);

  void onRequestFailed(HttpRequester requester, Exception exception);
}
