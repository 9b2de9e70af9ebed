/*
 * Groups a label, an icon bitmap, a description, a selection flag, two paints and three ints as
 * public mutable fields; the fill paint starts grey.
 */
package arrival.board;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

public final class BadgeStyle {
    public String label;
    public Bitmap iconBitmap;
    public String description;
    public boolean selected = false;
    public Paint fillPaint = new Paint();
    {
        fillPaint.setColor(Color.GRAY);
    }
    public Paint strokePaint;
    public int colorIndex;
    public int alpha;
    public int padding;
}
