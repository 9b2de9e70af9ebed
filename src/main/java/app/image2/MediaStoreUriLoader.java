/*
 * Accepts a URI only when the device SDK is 29 or higher and AnalyticsLogger.isMediaStoreUri
 * accepts it, and keys each load by that URI. MediaStoreFetcher does the actual retrieval. It
 * receives the application context, both the local and remote loaders, the requested size, the
 * decode options and the target data class.
 */
package app.image2;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import app.helpers.AnalyticsLogger;

import app.options.DecodeOptions;

import app.model.LoadData;
import app.model.ModelLoader;

import app.keys.UriKey;

/**
 * Model loader for media store URIs, used on API 29 and newer.
 */
public final class MediaStoreUriLoader implements ModelLoader {

    public final Context appContext;
    public final ModelLoader localLoader, remoteLoader;
    public final Class dataClass;

    public MediaStoreUriLoader(Context appContext, ModelLoader local, ModelLoader remote,
                               Class cls) {
        // Keeping the application context instead of the given one avoids holding on to a
        // shorter-lived context.
        this.appContext = appContext.getApplicationContext();
        this.localLoader = local;
        this.remoteLoader = remote;
        this.dataClass = cls;
    }

    @Override
    public final boolean canHandle(Object uri) {
        Uri uri1 = (Uri) uri;
        return Build.VERSION.SDK_INT >= 29 && AnalyticsLogger.isMediaStoreUri(uri1);
    }

    @Override
    public final LoadData buildLoadData(Object uri, int width, int height, DecodeOptions config) {
        Uri uri1 = (Uri) uri;
        return new LoadData(new UriKey(uri1), new MediaStoreFetcher(this.appContext, this.localLoader, this.remoteLoader, uri1, width, height, config, this.dataClass));
    }

}
