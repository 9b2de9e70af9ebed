// Stand-in for the Google Mobile Ads mediation API (not served here): an adapter that serves banners.
package com.google.android.gms.ads.mediation;

public interface MediationBannerAdapter {
}
