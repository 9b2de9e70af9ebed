package app.transit;

import android.graphics.drawable.Drawable;

public final class DrawableSpec {
    public final Drawable drawable;

    public final int id;

    public final int title;

    /**
     * One map choice: its picture, its name (a string resource) and its map index.
     */
    public DrawableSpec(Drawable drawable, int title, int id) {
        this.title = title;
        this.drawable = drawable;
        this.id = id;
    }
}
