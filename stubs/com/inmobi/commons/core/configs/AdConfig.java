// Stand-in for an InMobi SDK internal (not served here): a type the app's merged dispatchers name.
package com.inmobi.commons.core.configs;

public final class AdConfig {
}
