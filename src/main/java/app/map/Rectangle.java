/*
 * Rectangle made of an OverlayStyle origin and a Size, with an inclusive bottom edge and a
 * readable string form.
 */
package app.map;

/** rectangle with origin and size */
public final class Rectangle {

    public final OverlayStyle origin;
    public final Size size;

    public Rectangle() {
        origin = new OverlayStyle();
        size = new Size();
    }
    /**
     * Origin is set to 0,0 explicitly, and the given width and height replace Size's 400 defaults.
     */
    public Rectangle(int width, int height) {
        origin = new OverlayStyle();
        origin.x = 0;
        origin.y = 0;
        size = new Size();
        size.width = width;
        size.height = height;
    }

    public final int getBottom() {
        // Inclusive last row: origin y 10 with height 5 gives 14.
        return origin.y + size.height - 1;
    }

    @androidx.annotation.NonNull
    @Override
    public final String toString() {
        return "Rectangle = {x : "+origin.x+", y : "+origin.y+", width : "+size.width+", height : "+size.height+"}";
    }
}
