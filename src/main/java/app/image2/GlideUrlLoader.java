/*
 * ModelLoader for UrlModel inputs that canonicalizes each model through an optional LRU cache
 * before building an HTTP fetch. A pooled UrlKey looks up an equal model that was stored earlier.
 * On a miss the incoming model is stored; on a hit the cached instance is reused. The chosen model
 * becomes both the load key and the fetcher's source.
 */
package app.image2;

import app.location.MultiDelegate;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import app.options.DecodeOptions;
import app.options.Option;

import java.util.ArrayDeque;

import app.model.LoadData;
import app.model.ModelLoader;
import app.model.UrlKey;
import app.model.UrlModel;

import app.cache.UrlCache;

public final class GlideUrlLoader implements ModelLoader {

    /**
     * Its value, read from the DecodeOptions at load time, is passed to HttpUrlFetcher as an
     * Integer.
     */
    public static final Option TIMEOUT = Option.of(2500, "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout");
    public final MultiDelegate cache;

    public GlideUrlLoader(MultiDelegate cache) {
        this.cache = cache;
    }

    @Override
    public final boolean canHandle(Object obj) {
        UrlModel urlModel = (UrlModel) obj;
        return true;
    }

    @Override
    public final LoadData buildLoadData(Object urlModel, int i, int i2, DecodeOptions config) {
        UrlModel urlModel2 = (UrlModel) urlModel;
        UrlModel urlModel3 = urlModel2;
        if (this.cache != null) {
            UrlKey key = UrlKey.of(urlModel2);
            UrlModel put = (UrlModel) ((UrlCache) this.cache.lruCache).get(key);
            // Return the lookup key to the shared pool
            ArrayDeque pool = UrlKey.pool;
            // The pool is a shared static deque, so offers are synchronized on it; the lookup key
            // goes back right away, and a fresh key is taken for the put.
            synchronized (pool) {
                pool.offer(key);
            }
            if (put == null) {
                UrlKey key2 = UrlKey.of(urlModel2);
                ((UrlCache) this.cache.lruCache).put(key2, urlModel2);
            } else {
                urlModel3 = put;
            }
        }
        return new LoadData(urlModel3, new HttpUrlFetcher(urlModel3, (Integer) config.get(TIMEOUT)));
    }

}
