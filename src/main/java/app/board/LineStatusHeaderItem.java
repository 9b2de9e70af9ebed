package app.board;

/**
 * Line status list row: a section header with its text.
 */
public final class LineStatusHeaderItem {
    public final String text;

    public LineStatusHeaderItem(String text) {
        this.text = text;
    }
}
