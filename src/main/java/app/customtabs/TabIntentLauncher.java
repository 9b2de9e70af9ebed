/*
 * Holds a prepared intent and its start options, and starts it for a URL.
 */
package app.customtabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.compat.ContextCompat;

public final class TabIntentLauncher {
    public final Intent intent;
    public final Bundle options;

    public TabIntentLauncher(Intent intent, Bundle options) {
        this.intent = intent;
        this.options = options;
    }

    /**
     * 浏览器打开url
     */
    public final void launchUrl(Context context, Uri url) {
        // setData changes the stored intent itself, so each launch replaces the URL from the
        // previous one, while the same options bundle is reused each time.
        this.intent.setData(url);
        ContextCompat.startActivity(context, this.intent, this.options);
    }
}
