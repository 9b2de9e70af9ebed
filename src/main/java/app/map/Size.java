/*
 * Mutable width and height pair, each defaulting to 400, with a readable string form.
 */
package app.map;

/** width and height */
public final class Size {
    public int width = 400;
    public int height = 400;

    public Size() {}

    /**
     * The argument is ignored, so the result keeps the 400 by 400 defaults.
     */
    public Size(int ignored) {}

    @androidx.annotation.NonNull
    @Override
    public final String toString() {
        return "Size = {width : "+width+", height : "+height+"}";
    }
}
