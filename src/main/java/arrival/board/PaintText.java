/*
 * Holds a text string together with the Paint used to draw it.
 */
package arrival.board;

import android.graphics.Paint;

public final class PaintText {
    public String text;
    public Paint paint;
}
