package viewbinding;

import android.view.View;

import com.teldera.tube.Market.R;

/**
 * Views of a station information layout, by kind: 7 the accessibility page (root, list, header,
 * travel guide card), 8 the information and accessibility screen (root, tabs, toolbar, pager),
 * 9 the facilities page (root, accessibility card, content card, travel guide card), and the
 * facilities rows (root, value, icon, title).
 */
public final class FacilitiesBinding {
    public final Object root;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int kind;

    public FacilitiesBinding(Object root, Object second, Object third, Object fourth, int kind) {
        this.root = root;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.kind = kind;
    }

    /** A facilities row (kind 10): the row, its value, icon and title. */
    public static FacilitiesBinding bind(View view) {
        return new FacilitiesBinding(view, view.findViewById(R.id.information_row_value), view.findViewById(R.id.information_row_icon), view.findViewById(R.id.information_row_title), 10);
    }
}
