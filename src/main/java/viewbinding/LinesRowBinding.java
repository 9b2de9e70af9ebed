package viewbinding;

/**
 * The lines row of the station facilities page: b the row, c its icon, d its title, e the list of
 * the station's lines, f the header holding icon and title.
 */
public final class LinesRowBinding {
    public final Object b;
    public final Object c;
    public final Object d;
    public final Object e;
    public final Object f;
    public final int kind;

    public LinesRowBinding(Object row, Object icon, Object title, Object content, Object header, int kind) {
        this.b = row;
        this.c = icon;
        this.d = title;
        this.e = content;
        this.f = header;
        this.kind = kind;
    }
}
