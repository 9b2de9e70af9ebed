package network.http;

import java.io.IOException;


import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Hands the outcome of a requester's call back to the main looper: the body of a 2xx answer
 * (RequestDelivery 26), or a failure for any other status or a failed call (25).
 */
public final class HttpResponseCallback implements Callback {
  public final HttpRequester requester;
  public final int kind;

  public HttpResponseCallback(HttpRequester requester, int kind) {
    this.requester = requester;
    this.kind = kind;
  }

  @Override
  public void onFailure(Call call, IOException e) {
    HttpRequester.notifyFailed(requester, e);
  }

  @Override
  public void onResponse(Call call, Response response) {
    try (ResponseBody body = response.body()) {
      if (!response.isSuccessful()) {
        HttpRequester.notifyFailed(requester, new IOException("HTTP " + response.code()));
        return;
      }
      requester.handler.post(new RequestDelivery(26, requester, body != null ? body.string() : ""));
    } catch (IOException e) {
      HttpRequester.notifyFailed(requester, e);
    }
  }
}
