/*
 * A LineInfo that also carries a line name, stored exactly as passed.
 */
package app.board;

import app.transit.LineInfo;

public final class LineStatusItem extends LineInfo {
    public final String lineName;

    public LineStatusItem(String str) {
        this.lineName = str;
    }
}
