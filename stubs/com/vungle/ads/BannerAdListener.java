// Stand-in for the Vungle SDK (not served here): what a banner reports.
package com.vungle.ads;

public interface BannerAdListener extends BaseAdListener {
}
