/*
 * An immutable value tying one generation of a work spec to a system id, with equality and hashing
 * over all three fields.
 */
package app.work;

import kotlin.jvm.internal.Intrinsics;

public final class SystemIdInfo {
    public final String workSpecId;
    public final int generation;
    public final int systemId;

    public SystemIdInfo(String workSpecId, int generation, int systemId) {
        // A null workSpecId throws at construction.
        Intrinsics.checkNotNullParameter(workSpecId, "workSpecId");
        this.workSpecId = workSpecId;
        this.generation = generation;
        this.systemId = systemId;
    }

    @Override
    public final boolean equals(Object obj) {
        // The same instance is equal at once. Otherwise the other object must be a SystemIdInfo
        // whose id, generation and system id all match.
        if (this != obj) {
            if (!(obj instanceof SystemIdInfo))
                return false;

            SystemIdInfo systemIdInfo = (SystemIdInfo) obj;
            return Intrinsics.areEqual(this.workSpecId, systemIdInfo.workSpecId) && this.generation == systemIdInfo.generation && this.systemId == systemIdInfo.systemId;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash draws on all three fields compared by equals, so equal values hash alike.
        return Integer.hashCode(this.systemId) + android.support.v4.media.session.a_2.a(this.generation, this.workSpecId.hashCode() * 31, 31);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("SystemIdInfo(workSpecId=");
        builder.append(this.workSpecId);
        builder.append(", generation=");
        builder.append(this.generation);
        builder.append(", systemId=");
        return android.support.v4.media.session.a_2.l(builder, this.systemId, ')');
    }
}
