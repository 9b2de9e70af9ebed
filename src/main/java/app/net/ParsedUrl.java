/*
 * Reduces a BoardStore to its host, an effective port and its string form. Equality and hashing
 * use only that string. A static helper converts one hex character to its value.
 */
package app.net;

import app.board.BoardStore;

public final class ParsedUrl {
    public final String scheme;
    public final int port;
    public final String url;

    public ParsedUrl(BoardStore boardStore) {

        String scheme0 = (String) boardStore.scheme;

        // The host, not the scheme, is what ends up in the field named scheme.
        String port_ = (String) boardStore.host;
        this.scheme = port_;

        // port
        int port = boardStore.port;
        // A port of -1 falls back to the scheme default: "http" gives 80, "https" gives 443, and
        // any other scheme keeps -1.
        if (port == -1) {
            if (scheme0.equals("http")) {  //正常端口
                port = 80;

            } else if (scheme0.equals("https")) {
                port = 443;

            } else {
                port = -1;
            }

        }

        this.port = port;

        this.url = boardStore.toString();
    }

    /**
     * Converts one hex digit to its value, with either case allowed: '7'→7, 'c'→12, 'C'→12. Any
     * other character, such as 'g', gives -1.
     */
    public static int hexDigitValue(char keydata) {
        if ('0' <= keydata && keydata <= '9') {
            return keydata - '0';

        } else if ('a' <= keydata && keydata <= 'f') {
            return keydata - 'a' + 10;

        } else if ('A' <= keydata && keydata <= 'F') {
            return keydata - 'A' + 10;

        } else {  //异常
            return -1;
        }
    }

    @Override  // java.lang.Object
    public final boolean equals(Object other) {
        // Two instances are equal when their url strings match, even if their BoardStore origins
        // differ.
        return other instanceof ParsedUrl && ((ParsedUrl) other).url.equals(this.url);
    }

    @Override  // java.lang.Object
    public final int hashCode() {
        return this.url.hashCode();
    }

    @Override  // java.lang.Object
    public final String toString() {
        return this.url;
    }
}
