/*
 * Sends a GET request to the given URL asynchronously with OkHttp; the call goes through Firebase
 * Performance's enqueue wrapper and its outcome is handled by RequestCallback.
 */
package uk.co.teldera.isubway.utils;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import network.RequestCallback;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public abstract class HttpUtils {
    public static void sendRequest(String url) {

        // A new client is built for every request.
        OkHttpClient client = new OkHttpClient();

        Request request =
                new Request.Builder()
                        .url(url)
                        .tag("e")
                        .build();

        // Returns at once, so the log below means the call was queued, not answered.
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), // on a different thread
                new RequestCallback());

        AppUtils.logInfo("e", "request sent");
    }
    public static final int DEFAULT_VALUE = 0;
}
