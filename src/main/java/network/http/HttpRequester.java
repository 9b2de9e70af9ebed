/*
 * Fetches a URL asynchronously with OkHttp and routes the response to one HttpResponseCallback
 * built per requester. startRequest sets up the main-looper Handler and, the first time, the
 * client. It then cancels matching earlier calls before enqueuing the new one. notifyFailed posts
 * a RequestDelivery onto that Handler.
 */
package network.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import uk.co.teldera.isubway.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Downloads the data at a URL with OkHttp and reports the result to a {@link RequestCallback}.
 */
public final class HttpRequester {
  public OkHttpClient client;

  public final RequestCallback listener;
  public final HttpResponseCallback callback = new HttpResponseCallback(this, 0);

  public Handler handler;
  public String tag;
  /**
   * Held weakly, so getContext returns null both when it was never set and when the Context has
   * been collected.
   */
  public WeakReference contextRef;

  public static final int INITIAL_STATE = 0;

  public HttpRequester(RequestCallback listener) {
    this.listener = listener;
  }

  public void cancelRequests() {
    if (client == null) {
      AppUtils.log("c", "cancel, but we haven't even started yet");
      return;
    }
    for (final Call c : client.dispatcher().queuedCalls()) {
      // A queued or running call is cancelled when its tag is null or equals this requester's tag;
      // calls carrying any other tag are left running.
      if (c.request().tag() == null || c.request().tag().equals(tag)) c.cancel();
    }

    for (final Call c : client.dispatcher().runningCalls()) {
      if (c.request().tag() == null || c.request().tag().equals(tag)) c.cancel();
    }
  }

  public Context getContext() {
    if (contextRef != null) return (Context) contextRef.get();
    return null;
  }

  public static void notifyFailed(final HttpRequester requester, final Exception e) {
    AppUtils.log("c", "notifyFailed [" + e + "]");
    Handler handler = requester.handler;
    // Without a Handler, that is before startRequest has run, the failure is only logged and never
    // delivered.
    if (handler != null) handler.post(new RequestDelivery(25, requester, e));
  }

  public void startRequest(final int timeout, final String dataRequestUrl) {
    AppUtils.log("c", "startRequestForData [" + dataRequestUrl + "]");

    // explicitly use main looper
    handler = new Handler(Looper.getMainLooper());

    // The client is built once, so the first timeout sticks. For example, startRequestDefault
    // followed by startRequest(5000, url) still uses 30000 ms for connect, write and read.
    if (client == null) { // only create a client if we need one
      client = new OkHttpClient.Builder().connectTimeout(timeout, TimeUnit.MILLISECONDS)
          .writeTimeout(timeout, TimeUnit.MILLISECONDS)
          .readTimeout(timeout, TimeUnit.MILLISECONDS)
          .build();
    }

    // cancel calls that are still pending for this tag
    cancelRequests();

    final Request r = new Request.Builder().url(dataRequestUrl)
        .header("User-Agent", AppUtils.getUserAgent())
        .header("Accept", "*/*")
        .tag(tag)
        .build();

    final Call call = client.newCall(r);
    FirebasePerfOkHttpClient.enqueue(call, callback);
  }

  /**
   * Starts a request with a 30 second timeout.
   */
  public void startRequestDefault(final String dataRequestUrl) {
    startRequest(30000, dataRequestUrl);
  }
}
