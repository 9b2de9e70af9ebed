/*
 * Draws a route-change marker as a ring: a disc in a line's colour with a smaller white disc on
 * top. Callers assign route and legColour. onSizeChanged then records the size and calls setUp,
 * which builds legStyle from the data manager's line data once both a route and a non-zero width
 * exist. onDraw takes the outer colour from legStyle, uses grey in the layout preview, and clears
 * the canvas when nothing has been set up.
 */
package uk.co.teldera.isubway.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

import uk.co.teldera.isubway.model.datamanager.DataManagerHolder;

import app.route.RouteSegment;

import arrival.board.PaintText;

import uk.co.teldera.isubway.utils.AppUtils;

public class ChangeView extends View {
	
	/**
	 * editPaint is coloured only in the layout preview; innerPaint and borderPaint get their
	 * colours in setUp.
	 */
	public final Paint 
			editPaint = new Paint(), 
			innerPaint = new Paint(), 
			borderPaint = new Paint();

	public int viewWidth = 0;
	public int viewHeight = 0;
	public boolean highlighted = false;
	
	/**
	 * If this is assigned after the size is known, setUp has to run again, because it returns
	 * early while route is null.
	 */
	public RouteSegment route;

	/**
	 * Stays null until setUp succeeds, and onDraw treats null as nothing to draw.
	 */
	public PaintText legStyle;
    public Integer legColour;
    
    public ChangeView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    /**
     * Both guards return without building legStyle, so the view stays blank until a call finds
     * both a route and a laid-out width. The leg paint's colour comes from the line looked up by
     * legColour, and its text from the line at route.lineIndex.
     */
    public final void setUp() {                
        if (route == null) {
        	AppUtils.logInfo("ChangeView", "setUpInternal no route yet");
            return;
        }
        if (viewWidth == 0) {
        	AppUtils.logInfo("ChangeView", "setUpInternal not ready yet");
            return;
        }                         

        innerPaint.setColor(Color.WHITE);
        innerPaint.setAntiAlias(true);
        innerPaint.setAlpha(0xFF);
        
        borderPaint.setColor(Color.BLACK);
        borderPaint.setAntiAlias(true);
        borderPaint.setAlpha(0xFF);

        final PaintText legPaintResource = new PaintText();
        legPaintResource.paint = new Paint();
        legPaintResource.paint.setColor(DataManagerHolder.get().getLine(legColour).colour);
        
        legPaintResource.paint.setAlpha(0xFF);
                							
        route.origin.contains("walk");

        legPaintResource.paint.setAntiAlias(true);
                
        legPaintResource.text = DataManagerHolder.get().getLine(route.lineIndex).name;

        legStyle = legPaintResource;
        AppUtils.logInfo("ChangeView", "setUpInternal added leg");        
    }

    @Override
    public final void onDraw(final Canvas canvas) {

        // Draws the outer disc at radius width/2 and the white disc at width/3. For example, a
        // width of 90 gives radii 45 and 30, leaving a 15 px coloured ring.
        if (!isInEditMode() && legStyle != null) {
        	final boolean rightToLeft = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
    				== View.LAYOUT_DIRECTION_RTL;

        	// save and restore keep the right-to-left mirror scale from carrying over into later
        	// drawing on the same canvas.
        	canvas.save();
    		if (rightToLeft) {
    			// rtl
    			canvas.scale(-1, 1, this.viewWidth / 2f, this.viewHeight / 2f);				
    		}

    		Paint outerPaint = highlighted ? new Paint(Color.BLACK) : legStyle.paint;
        	outerPaint.setAntiAlias(true);
        	
			canvas.drawCircle(this.viewWidth / 2, this.viewHeight / 2, this.viewWidth / 2, outerPaint);
			canvas.drawCircle(this.viewWidth / 2, this.viewHeight / 2, this.viewWidth / 3, innerPaint);

			canvas.restore();
        } else {
        	// Reached in the preview or before setUp has run; with no legStyle the canvas is
        	// cleared to fully transparent.
        	if (legStyle == null) {
        		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        		return;
        	}
        	
			if (isInEditMode()) {
				// using preview so provide a default colour to draw with, rather than a blank fill
				editPaint.setColor(Color.GRAY);
				editPaint.setAlpha(0xFF);
				editPaint.setAntiAlias(true);				
			}
        	
        	// Draw outer circle and inner fill
        	canvas.drawCircle(this.viewWidth / 2, this.viewHeight / 2, this.viewWidth / 2, editPaint);
	        canvas.drawCircle(this.viewWidth / 2, this.viewHeight / 2, this.viewWidth / 3, innerPaint);
        }
    }

    @Override
    public final void onSizeChanged(final int w, final int h, final int oldW, final int oldH) {
    	
        super.onSizeChanged(w, h, oldW, oldH);
        AppUtils.logInfo("ChangeView", "onSizeChanged viewWidth [" + this.viewWidth + "]");
                
        // The width is stored before setUp so that its zero check passes once the view has been
        // laid out.
        this.viewWidth = w;
        this.viewHeight = h;

        setUp();
    }
}
