/*
 * Immutable pairing of a work spec id with its progress data, where a null in either argument
 * throws at construction.
 */
package app.work;

import kotlin.jvm.internal.Intrinsics;

import g5.d2_2;

public final class WorkProgress {
    public final String workSpecId;
    public final androidx.work.f_2 progress;

    public WorkProgress(String workSpecId, androidx.work.f_2 progress) {
        Intrinsics.checkNotNullParameter(workSpecId, "workSpecId");
        Intrinsics.checkNotNullParameter(progress, "progress");
        this.workSpecId = workSpecId;
        this.progress = progress;
    }
}
