// Stand-in for the Vungle SDK (not served here): play settings of an ad (none are used here).
package com.vungle.ads;

public class AdConfig {
}
