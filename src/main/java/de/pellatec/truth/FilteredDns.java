/*
 * OkHttp DNS resolver that asks the system resolver for a host's addresses, then narrows them by
 * the configured IP family. The only-families keep just matching addresses in lookup order, any
 * keeps the whole list, and the prefer-families pass the list through a helper. An unknown family
 * throws.
 */
package de.pellatec.truth;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import core.Utils;

import kotlin.NoWhenBranchMatchedException;

import model.Option;

import okhttp3.Dns;

public final class FilteredDns implements Dns {
    /**
     * When true and the family filter leaves nothing, lookup returns every filtered-out address
     * instead of an empty list.
     */
    public final boolean fallbackToAll;
    public final Option ipFamily;

    public FilteredDns(Option option) {
        this.ipFamily = option;
        this.fallbackToAll = false;
    }

    @Override // okhttp3.Dns
    public final List lookup(String str) throws UnknownHostException {
        // Dns.SYSTEM throws UnknownHostException for a host it cannot resolve, so that case never
        // reaches the filtering.
        List<InetAddress> lookup = Dns.SYSTEM.lookup(str);
        Option family = this.ipFamily;
        List preferred;
        if (Utils.areEqual(family, IpFamily.preferIpv6)) {
            preferred = kotlin.collections.p_2.j0((List) lookup, new androidx.coordinatorlayout.widget.i_2(4));
        } else if (Utils.areEqual(family, IpFamily.preferIpv4)) {
            preferred = kotlin.collections.p_2.j0((List) lookup, new androidx.coordinatorlayout.widget.i_2(5));
        } else if (Utils.areEqual(family, IpFamily.ipv6Only)) {
            ArrayList matching = new ArrayList<>();
            for (InetAddress inetAddress : lookup) {
                if (inetAddress instanceof Inet6Address) {
                    matching.add(inetAddress);
                }
            }
            preferred = matching;
        } else if (Utils.areEqual(family, IpFamily.ipv4Only)) {
            ArrayList matching = new ArrayList<>();
            for (InetAddress inetAddress : lookup) {
                if (inetAddress instanceof Inet4Address) {
                    matching.add(inetAddress);
                }
            }
            preferred = matching;
        } else {
            // Any Option other than the five IpFamily constants ends the lookup with
            // NoWhenBranchMatchedException.
            if (!Utils.areEqual(family, IpFamily.any)) {
                throw new NoWhenBranchMatchedException();
            }
            preferred = lookup;
        }
        ArrayList q0 = kotlin.collections.p_2.q0(preferred);
        // Addresses left out by the family filter, used only as a fallback.
        ArrayList arrayList = new ArrayList();
        // Membership uses InetAddress equality, which compares the raw address bytes.
        for (InetAddress inetAddress : lookup) {
            if (!q0.contains(inetAddress)) {
                arrayList.add(inetAddress);
            }
        }
        // Example: ipv6Only on [v4a, v4b] filters to an empty list. With the flag set, the result
        // becomes [v4a, v4b]; with it unset, the empty list is returned.
        if (this.fallbackToAll && q0.isEmpty()) {
            q0.addAll(arrayList);
        }
        return q0;
    }
}
