// Stand-in for a Play Billing library internal (not served here): its immutable list copy.
package com.google.android.gms.internal.play_billing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class zzu {
    public static List zzj(List items) {
        return Collections.unmodifiableList(new ArrayList(items));
    }
}
