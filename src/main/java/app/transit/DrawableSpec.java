package app.transit;

import android.graphics.drawable.Drawable;

public final class DrawableSpec {
    public final Drawable drawable;

    public final int height;

    public final int width;

    /**
     * Plain holder of a drawable and its size. Arguments come in width-then-height order.
     */
    public DrawableSpec(Drawable drawable, int width, int height) {
        this.width = width;
        this.drawable = drawable;
        this.height = height;
    }
}
