/*
 * Five singleton Option values that choose how FilteredDns filters addresses. Lookup compares
 * against these exact instances, and each one passes null to the Option base.
 */
package de.pellatec.truth;

import model.Option;

public final class IpFamily extends Option {
    public static final IpFamily preferIpv4 = new IpFamily();
    public static final IpFamily ipv4Only = new IpFamily();
    public static final IpFamily preferIpv6 = new IpFamily();
    public static final IpFamily ipv6Only = new IpFamily();
    public static final IpFamily any = new IpFamily();

    public IpFamily() {
        super((Object) null);
    }
}
