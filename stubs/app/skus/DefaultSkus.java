// Stand-in for androidx.profileinstaller's profile write (not served here), under the app's build name: there is no ART profile to install on this host.
package app.skus;

import android.content.Context;

import java.util.concurrent.Executor;

import app.loader.LoadCallback;

public final class DefaultSkus {
    /** The diagnostics receiver that ignores what it is told. */
    public static final LoadCallback callback = new LoadCallback() {
        @Override
        public void onResult(int code, Object data) {
        }

        @Override
        public void onFailure() {
        }
    };

    private DefaultSkus() {
    }

    public static void install(Context context, Executor executor, LoadCallback diagnostics, boolean force) {
    }
}
