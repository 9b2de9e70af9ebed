/*
 * A two-method contract keyed by Charsets: write takes a key and a StationOverlayHelper, and
 * getFile maps a key to a File.
 */
package app.image;

import java.io.File;

import app.engine.StationOverlayHelper;
import app.keys.Charsets;

public interface DiskCache {

    void write(Charsets key, StationOverlayHelper writer);

    File getFile(Charsets key);
}
