package uk.co.teldera.isubway.drawer;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

import app.marker.DeferredTask;
import drawer.DrawerListener;

/**
 * The side menu: one row per item of a drawer XML resource (R.xml.drawer_items), each row with
 * the item's id as its view id. Rows of type "spacer" take the free height, so the "bottom" rows
 * sit at the foot of the menu.
 */
public class MXDrawerLayout extends LinearLayout {
    public final ArrayList<DrawerItem> items = new ArrayList<>();
    public DrawerListener listener;

    public MXDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public static void runRefreshMenu(MXDrawerLayout layout) {
        layout.buildRows();
    }

    /** Reads the items of the XML resource and marks the one with the id selectedId. */
    public final void setDrawerItems(int xmlRes, int selectedId) {
        items.clear();
        try (XmlResourceParser parser = getResources().getXml(xmlRes)) {
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event != XmlPullParser.START_TAG || !"item".equals(parser.getName())) {
                    continue;
                }
                DrawerItem item = new DrawerItem() { };
                item.setId(parser.getAttributeResourceValue(null, "id", 0));
                item.setRowType(rowType(parser.getAttributeValue(null, "type")));
                item.setTitle(text(parser, "title"));
                item.setSubtitle(text(parser, "subtitle"));
                item.setIconResId(parser.getAttributeResourceValue(null, "icon", 0));
                item.setName(parser.getAttributeValue(null, "name"));
                item.setLinkId(parser.getAttributeValue(null, "link"));
                item.setPosition(items.size());
                item.selected = item.getId() != 0 && item.getId() == selectedId;
                items.add(item);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("drawer items " + xmlRes, e);
        }
        buildRows();
    }

    public final DrawerItem getDrawerItemById(int id) {
        for (DrawerItem item : items) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    public final void setSelectedMenuItem(int id) {
        for (DrawerItem item : items) {
            item.selected = item.getId() != 0 && item.getId() == id;
        }
        refreshMenu();
    }

    public final void setOnDrawerItemClickListener(DrawerListener listener) {
        this.listener = listener;
    }

    /** Draws the rows again on the main thread, after the selection or the items changed. */
    public final void refreshMenu() {
        post(new DeferredTask(this, 5));
    }

    private String text(XmlResourceParser parser, String attr) {
        int res = parser.getAttributeResourceValue(null, attr, 0);
        return res != 0 ? getResources().getString(res) : parser.getAttributeValue(null, attr);
    }

    private static DrawerItem.DrawerRowType rowType(String type) {
        if ("close".equals(type)) {
            return DrawerItem.DrawerRowType.CLOSE_BUTTON;
        } else if ("divider".equals(type)) {
            return DrawerItem.DrawerRowType.DIVIDER_ROW;
        } else if ("bottom".equals(type)) {
            return DrawerItem.DrawerRowType.BOTTOM_ROW;
        } else if ("spacer".equals(type)) {
            return DrawerItem.DrawerRowType.SPACER_ROW;
        }
        return DrawerItem.DrawerRowType.MAIN_ROW;
    }

    private void buildRows() {
        removeAllViews();
        float dp = getResources().getDisplayMetrics().density;
        for (final DrawerItem item : items) {
            if (item.getRowType() == DrawerItem.DrawerRowType.DIVIDER_ROW) {
                View divider = new View(getContext());
                divider.setBackgroundColor(Color.LTGRAY);
                addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, (int) dp));
                continue;
            }
            if (item.getRowType() == DrawerItem.DrawerRowType.SPACER_ROW) {
                addView(new View(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
                continue;
            }
            TextView row = new TextView(getContext());
            row.setId(item.getId());
            row.setText(item.getSubtitle() == null ? item.getTitle() : item.getTitle() + "\n" + item.getSubtitle());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding((int) (16 * dp), (int) (12 * dp), (int) (16 * dp), (int) (12 * dp));
            row.setCompoundDrawablePadding((int) (16 * dp));
            if (item.getIconResId() != 0) {
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIconResId(), 0, 0, 0);
            }
            row.setTypeface(null, item.selected ? Typeface.BOLD : Typeface.NORMAL);
            row.setBackgroundColor(item.selected ? 0x220000FF : Color.TRANSPARENT);
            row.setEnabled(item.getEnabled());
            row.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onDrawerItemClick(item);
                }
            });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
