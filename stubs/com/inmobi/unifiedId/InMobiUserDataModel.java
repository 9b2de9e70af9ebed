// Stand-in for the InMobi SDK (not served here): a type the app's merged dispatchers name.
package com.inmobi.unifiedId;

public final class InMobiUserDataModel {
}
