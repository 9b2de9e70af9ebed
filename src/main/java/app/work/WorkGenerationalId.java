/*
 * Identifies one generation of a work spec. It serves as the map key in the work-token registry,
 * so equals and hashCode both depend on the id and the generation.
 */
package app.work;

import kotlin.jvm.internal.Intrinsics;

public final class WorkGenerationalId {
    public final String workSpecId;
    public final int generation;

    public WorkGenerationalId(String workSpecId, int generation) {
        // A null workSpecId throws at construction.
        Intrinsics.checkNotNullParameter(workSpecId, "workSpecId");
        this.workSpecId = workSpecId;
        this.generation = generation;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof WorkGenerationalId))
                return false;

            WorkGenerationalId workGenerationalId = (WorkGenerationalId) obj;
            return Intrinsics.areEqual(this.workSpecId, workGenerationalId.workSpecId) && this.generation == workGenerationalId.generation;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the value itself, so the hash is the id's hash times 31 plus
        // the generation; an id hash of 1 with generation 2 gives 33.
        return Integer.hashCode(this.generation) + this.workSpecId.hashCode() * 31;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("WorkGenerationalId(workSpecId=");
        builder.append(this.workSpecId);
        builder.append(", generation=");
        return android.support.v4.media.session.a_2.l(builder, this.generation, ')');
    }
}
