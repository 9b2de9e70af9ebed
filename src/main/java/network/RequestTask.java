package network;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.Collections;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.teldera.isubway.utils.AppUtils;

/**
 * Fetches a URL off the calling thread and hands the body to the listener. A failed request hands
 * on [{"Failure": reason}], the failure form the widgets read.
 */
public final class RequestTask {

    public interface Listener {
        void onResult(String result);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public final Listener listener;

    public RequestTask(Listener listener) {
        this.listener = listener;
    }

    public void start(String url) {
        AppUtils.log("RequestTask", "start [" + url + "]");
        Request request = new Request.Builder().url(url).header("User-Agent", AppUtils.getUserAgent()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                listener.onResult(failure(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try (Response r = response) {
                    listener.onResult(r.isSuccessful() ? r.body().string() : failure("HTTP " + r.code()));
                }
            }
        });
    }

    static String failure(String reason) {
        return new JSONArray().put(new JSONObject(Collections.singletonMap("Failure", reason))).toString();
    }
}
