/*
 * Runs a single HTTP GET through OkHttp and hands the outcome back on the main thread.
 * startRequestWithTimeout builds the client on first use and creates a main-looper Handler. It
 * then cancels earlier calls carrying the same tag or no tag, and enqueues the new call against
 * the shared callback. The callback logs an analytics event, reads or closes the body, and routes
 * to notifySuccess or notifyFailed, which post a ListenerNotifier to that Handler.
 */
package uk.co.teldera.isubway.comms;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.melvovio.subscription.library.ListenerNotifier;

import app.analytics.Analytics;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import uk.co.teldera.isubway.utils.AppUtils;

public final class HttpRequest {

    public enum RequestState {
        NOT_REQUESTED,
        REQUESTING,
        REQUEST_SUCCESS,
        REQUEST_FAIL,
        REQUEST_SUCCESS_BUT_NO_DATA
    }

    public interface RequestListener {
        void onRequestSuccess(HttpRequest request, String responseData);

        void onRequestFailed(HttpRequest request, Exception exception);
    }

    public final RequestListener listener;

    /**
     * Built lazily by startRequestWithTimeout and then reused, so the timeout given to the first
     * start stays in effect for later starts; a client assigned here before the first start is
     * used as is.
     */
    public OkHttpClient client;

    /**
     * Replaced with a new main-looper Handler on every start; while it is still null, notifyFailed
     * and notifySuccess post nothing.
     */
    public Handler handler;

    public static final int baseCode = 0;

    public String requestTag;

    public WeakReference<Context> contextRef;

    /**
     * Shared by every call this object enqueues, so an earlier call that cancelRequests cancels
     * also reports through onFailure here.
     */
    public final Callback callback = new Callback() {

        @Override
        public void onFailure(@NonNull Call call, IOException e) {
            HashMap<String, String> eventParams = new HashMap<String, String>();
            // getMessage may return null; HashMap accepts a null value, so the event is still
            // logged.
            eventParams.put("error", e.getMessage());
            Analytics.logEventWithMap("HTTP_REQ_FAIL", eventParams);
            notifyFailed(HttpRequest.this, e);
        }

        @Override
        public void onResponse(@NonNull final Call call, @NonNull final Response response) throws IOException {
            AppUtils.log("HttpRequest", "Response [" + response.code() + "]");
            HashMap<String, String> eventParams = new HashMap<String, String>();
            eventParams.put("code", "" + response.code());
            eventParams.put("success", "" + response.isSuccessful());
            Analytics.logEventWithMap("HTTP_REQ_RESPONSE", eventParams);
            // A successful status with a null body is sent down the failure branch.
            if (response.isSuccessful() && response.body() != null) {
                // string() reads the whole body into memory and closes it, so this path needs no
                // separate close.
                String responseBody = response.body().string();
                AppUtils.log("HttpRequest", "response is " + responseBody);
                notifySuccess(responseBody);
            } else {
                AppUtils.log("HttpRequest", "onResponse id = " + call.request().tag() + ", not successful: " + response.code());
                // Closing the unread body frees the connection; the failure passed on is a bare
                // Exception, so the status code appears only in the log line above.
                if (response.body() != null) response.body().close();
                notifyFailed(HttpRequest.this, new Exception());
            }
        }

    };

    public HttpRequest(RequestListener listener) {
        this.listener = listener;
    }

    /**
     * Static so it can report for any request; it hands the exception and the value 4 to
     * ListenerNotifier, while notifySuccess uses 5.
     */
    public static void notifyFailed(HttpRequest request, Exception e) {
        AppUtils.log("HttpRequest", "notifyFailed [" + e + "]");
        if (request.handler != null) {
            request.handler.post(new ListenerNotifier(request, e, 4));
        }
    }

    private void notifySuccess(String response) {
        AppUtils.log("HttpRequest", "notifySuccess [" + response + "]");
        if (handler != null) {
            handler.post(new ListenerNotifier(this, response, 5));
        }
    }

    public final void startRequest(String url) {
        // 30000 ms is a 30 second connect, write and read timeout, applied only if the client is
        // built by this call.
        startRequestWithTimeout(30000, url);
    }

    public final void startRequestWithTimeout(int timeout, String url) {
        AppUtils.log("HttpRequest", "startRequestForData [" + url + "]");
        handler = new Handler(Looper.getMainLooper());
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(timeout, TimeUnit.MILLISECONDS)
                    .build();
        }
        // Runs before the enqueue so the new call is not cancelled along with the old ones.
        cancelRequests();
        Request request = new Request.Builder()
                .url(url)
                .header("User-Agent", AppUtils.getUserAgent())
                .header("Accept", "*/*")
                .tag(requestTag)
                .build();

        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
    }

    /**
     * Checks both the dispatcher's waiting queue and its running list, since a call is in only one
     * of them at a time; does nothing until a client exists.
     */
    public final void cancelRequests() {
        if (client == null) {
            AppUtils.log("HttpRequest","cancel, but we haven't even started yet");
            return;
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            if (call.request().tag() == null ||
                    call.request().tag().equals(requestTag)) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (call.request().tag() == null ||
                    call.request().tag().equals(requestTag)) {
                call.cancel();
            }
        }
    }

    public final Context getContext() {
        // Returns null both when no context was set and when the referenced Context has been
        // garbage collected.
        return contextRef != null ? contextRef.get() : null;
    }

}
