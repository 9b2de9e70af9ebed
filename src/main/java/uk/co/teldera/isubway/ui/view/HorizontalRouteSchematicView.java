package uk.co.teldera.isubway.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.route.RouteLegDescriber;
import app.route.RoutePlanResult;

/**
 * A route drawn left to right as one bar per leg in its line's colour (walks grey), each as wide as
 * its share of the journey time.
 */
public class HorizontalRouteSchematicView extends View {
    public RoutePlanResult route;
    public Boolean hasRoute = Boolean.FALSE;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bar = new RectF();

    public HorizontalRouteSchematicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Redraws after route or hasRoute changed. */
    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (route == null || !Boolean.TRUE.equals(hasRoute) || route.segments == null || route.segments.isEmpty()) {
            return;
        }
        int count = route.segments.size();
        long[] lengths = new long[count];
        long total = 0;
        for (int i = 0; i < count; i++) {
            RouteLegDescriber leg = (RouteLegDescriber) route.segments.get(i);
            long minutes = leg.departureTime != null && leg.arrivalTime != null
                    ? (leg.arrivalTime.getTime() - leg.departureTime.getTime()) / 60000 : 0;
            lengths[i] = Math.max(1, minutes);
            total += lengths[i];
        }
        float gap = getHeight() / 4f;
        float width = getWidth() - gap * (count - 1);
        float left = 0;
        for (int i = 0; i < count; i++) {
            RouteLegDescriber leg = (RouteLegDescriber) route.segments.get(i);
            paint.setColor(leg.line != null ? leg.line.colour | 0xFF000000 : Color.GRAY);
            float right = left + width * lengths[i] / total;
            bar.set(left, getHeight() / 4f, right, getHeight() * 3 / 4f);
            canvas.drawRoundRect(bar, gap, gap, paint);
            left = right + gap;
        }
    }
}
