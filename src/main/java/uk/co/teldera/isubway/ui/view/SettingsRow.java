package uk.co.teldera.isubway.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings or about row: its title (android:title in the layout), an optional subtitle and a
 * divider below.
 */
public class SettingsRow extends LinearLayout {
    public final TextView titleTextView;
    public final TextView subTitleTextView;
    public final View divider;

    public SettingsRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClickable(true);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        this.titleTextView = new TextView(context);
        this.titleTextView.setTextSize(16);
        this.titleTextView.setPadding(padding, padding, padding, 0);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title});
        this.titleTextView.setText(a.getText(0));
        a.recycle();
        addView(this.titleTextView);
        this.subTitleTextView = new TextView(context);
        this.subTitleTextView.setPadding(padding, 0, padding, 0);
        this.subTitleTextView.setVisibility(GONE);
        addView(this.subTitleTextView);
        this.divider = new View(context);
        this.divider.setBackgroundColor(Color.LTGRAY);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        params.topMargin = padding;
        addView(this.divider, params);
    }

    public void setSubTitleTextView(String subTitle) {
        this.subTitleTextView.setText(subTitle);
        this.subTitleTextView.setVisibility(subTitle == null || subTitle.length() == 0 ? GONE : VISIBLE);
    }

    public void setDividerVisibility(int visibility) {
        this.divider.setVisibility(visibility);
    }
}
