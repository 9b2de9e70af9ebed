// Stand-in for the Google Mobile Ads SDK (not served here): the start-up result (no adapters here).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
