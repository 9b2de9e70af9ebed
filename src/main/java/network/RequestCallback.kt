package network

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import uk.co.teldera.isubway.utils.AppUtils
import java.io.IOException

/** The answer to a fire-and-forget request (HttpUtils.sendRequest): only its outcome is logged (t0.Helpers' Callback, moved here). */
class RequestCallback : Callback {
    override fun onFailure(call: Call, e: IOException) {
        AppUtils.logInfo("e", "request failure")
    }

    override fun onResponse(call: Call, response: Response) {
        AppUtils.logInfo("e", "request response")
        // The body is never read, and closing the response releases the connection.
        response.close()
    }
}
