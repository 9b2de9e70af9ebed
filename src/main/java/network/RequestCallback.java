package network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import uk.co.teldera.isubway.utils.AppUtils;

/**
 * The answer to a fire-and-forget request (HttpUtils.sendRequest): only its outcome is logged.
 */
public final class RequestCallback implements Callback {

    @Override
    public void onFailure(Call call, IOException e) {
        AppUtils.logWarning("e", "request failed " + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        AppUtils.logInfo("e", "request answered " + response.code());
        response.close();
    }
}
