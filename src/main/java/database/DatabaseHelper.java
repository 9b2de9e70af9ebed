package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a database shipped in the assets under databases/, copied once into the app's
 * database folder. The carriage exits (table TubeExits) are in defaultName.
 */
public class DatabaseHelper {
    public final String defaultName = "tube_exits.db";
    public String currentName;
    private final Context context;

    public DatabaseHelper(Context context) {
        this.context = context;
    }

    public SQLiteDatabase openDatabase() throws IOException {
        File file = context.getDatabasePath(currentName);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            File tmp = new File(file.getPath() + ".tmp");
            try (InputStream in = context.getAssets().open("databases/" + currentName);
                 OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            if (!tmp.renameTo(file)) {
                tmp.delete();
                throw new IOException("Could not move " + tmp + " to " + file);
            }
        }
        return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }
}
