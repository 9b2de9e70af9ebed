package app.push;

import android.content.Context;
import android.content.SharedPreferences;

import okhttp3.Call;

/**
 * The fresh token after a push registration answer (app.work.EntryHolder kind 10, moved here):
 * first is the registration Call, second the PushHandler. Keeps the check time and the token's
 * hashCode for the re-register interval.
 */
public final class TokenCheckRecorder implements TokenCallback {
    public final Object first;
    public final Object second;

    public TokenCheckRecorder(Call call, PushHandler handler) {
        this.first = call;
        this.second = handler;
    }

    @Override
    public final void onTokenReceived(String str) {
        ((PushHandler) this.second).requestInFlight = false;
        if (str == null) {
            PushHandler pushHandler = PushHandler.instance;
            return;
        }

        // The check time and the token's hashCode, not the token itself, are stored only when the
        // request was tagged with a Context.
        if (((Call) this.first).request().tag() != null && (((Call) this.first).request().tag() instanceof Context)) {
            Context context = (Context) ((Call) this.first).request().tag();
            if (context != null) {
                SharedPreferences.Editor editor = context.getSharedPreferences("firebasecounters", 0).edit();
                editor.putLong("last_check", System.currentTimeMillis());
                editor.putInt("hash", str.hashCode());
                editor.apply();
            }
        }
        if (((PushHandler) this.second).listener != null) {
            ((PushHandler) this.second).listener.getClass();
        }
    }
}
