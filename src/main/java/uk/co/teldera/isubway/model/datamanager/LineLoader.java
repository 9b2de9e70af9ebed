package uk.co.teldera.isubway.model.datamanager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a lines.dat stream on its own, in the record layout DataManager.loadLines reads.
 */
public final class LineLoader {

    public static Line[] loadLines(InputStream is) throws IOException {
        try (DataInputStream dis = new DataInputStream(is)) {
            Line[] lines = new Line[dis.readShort()];
            for (int l = 0; l < lines.length; l++) {
                short lineId = dis.readShort();
                String name = dis.readUTF();
                int foreground = dis.readInt() | 0xFF000000;
                int background = dis.readInt() | 0xFF000000;
                dis.readUTF();
                short score = dis.readShort();
                boolean highlighted = dis.readBoolean();
                boolean tunnel = dis.readBoolean();
                boolean showName = dis.readBoolean();
                byte type = dis.readByte();
                String mode = dis.readUTF();
                String code = dis.readUTF();
                String style = dis.readUTF();
                lines[lineId] = new Line(name, foreground, background, score, highlighted, tunnel, showName, type, mode, lineId, code, style);
            }
            return lines;
        }
    }
}
