// Stand-in for the Vungle SDK (not served here): a banner size in dp.
package com.vungle.ads;

public final class BannerAdSize {
    private final int width;
    private final int height;

    public BannerAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
