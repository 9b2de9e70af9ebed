/*
 * Holds what an asset load needs: an asset manager, an executor, a result callback, a name, a
 * target file and a byte sequence chosen by SDK level. openAssetStream opens an asset through a
 * file descriptor and reports compressed assets to the callback as a failure. postResult wraps a
 * result in a DispatchTask and hands it to the executor, which later passes it to this loader's
 * callback.
 */
package app.loader;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

import app.executor.TaskExecutor;

public final class AssetLoader {
    public final AssetManager assets;
    public final Executor executor;
    public final LoadCallback callback;
    public boolean completed;

    public final String name;

    public final File file;
    public final byte[] versionBytes;
    public byte[] data;
    public AssetEntry[] entries;


    public AssetLoader(AssetManager assets, TaskExecutor executor, LoadCallback callback, String name, File file) {
        this.completed = false;
        this.assets = assets;
        this.executor = executor;
        this.callback = callback;
        this.name = name;

        this.file = file;
        // Pick the byte sequence matching the running SDK level
        byte[] key;
        // Levels 26 to 34 map to four sequences, grouped as 26, 27, 28–30 and 31–34. Any other
        // level, older or newer, leaves versionBytes null.
        switch(Build.VERSION.SDK_INT) {
            case 26:
                key = com.bumptech.glide.c_2.i;
                break;
            case 27:
                key = com.bumptech.glide.c_2.h;
                break;
            case 28:
            case 29:
            case 30:
                key = com.bumptech.glide.c_2.g;
                break;
            case 31:
            case 32:
            case 33:
            case 34:
                key = com.bumptech.glide.c_2.f;
                break;
            default:
                key = null;
        }

        this.versionBytes = key;

    }

    public final FileInputStream openAssetStream(AssetManager manager, String path) throws IOException {
        FileInputStream fis;
        try {
            // openFd works only on assets stored uncompressed; for a compressed entry it throws
            // FileNotFoundException with a message that mentions compression.
            AssetFileDescriptor afd = manager.openFd(path);
            fis = afd.createInputStream();
        } catch (FileNotFoundException e) {
            String msg = e.getMessage();
            // Only that compressed case calls onFailure. Any other missing asset returns null
            // without a callback, and other IOExceptions reach the caller.
            if (msg != null && msg.contains("compressed")) {
                this.callback.onFailure();
            }
            fis = null;
        }

        return fis;
    }

    /**
     * Task code 0 makes DispatchTask call this loader's callback with the same index and result.
     */
    public final void postResult(int index, Serializable result) {
        DispatchTask task = new DispatchTask(this, index, result, 0);
        this.executor.execute(task);
    }

}
