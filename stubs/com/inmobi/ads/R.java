// Stand-in for the InMobi SDK's resource class (not served here): the ids the app reads through it, which are the app's merged resources.
package com.inmobi.ads;

public final class R {
    public static final class id {
        public static final int title = com.teldera.tube.Market.R.id.title;
        public static final int item_touch_helper_previous_elevation = com.teldera.tube.Market.R.id.item_touch_helper_previous_elevation;
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = com.teldera.tube.Market.R.dimen.item_touch_helper_max_drag_scroll_per_frame;
    }
}
