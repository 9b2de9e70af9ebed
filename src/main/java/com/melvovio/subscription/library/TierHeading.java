/*
 * Holds the image, title and subtitle resource ids plus a name for one feature-list heading. The
 * static add method builds one and appends it to the caller's list.
 */
package com.melvovio.subscription.library;

import com.teldera.tube.Market.R;

public final class TierHeading {
    public final int titleRes;
    public final int subtitleRes;
    public final int imageRes;
    public String name = "";

    public TierHeading(int imageRes, int titleRes, int subtitleRes, String name) {
        this.imageRes = imageRes;
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
        this.name = name;
    }

    /**
     * The default heading uses the you_deserve_the_best and unlock_features strings, image id 0,
     * and an empty name.
     */
    public TierHeading() {
        imageRes = 0;
        titleRes = R.string.you_deserve_the_best;
        subtitleRes = R.string.unlock_features;
    }

    /** Appends a heading with these ids and name to the feature list. */
    public static void add(int imageRes, int titleRes, int subtitleRes, String name, java.util.List features) {
        features.add(new TierHeading(imageRes, titleRes, subtitleRes, name));
    }
}
