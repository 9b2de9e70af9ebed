package app.work;

import g5.d2_2;

public final class WorkProgress {
    public final String workSpecId;
    public final androidx.work.f_2 progress;

    /**
     * Both values pass through d2_2.Y with their names before being stored.
     */
    public WorkProgress(String workSpecId, androidx.work.f_2 progress) {
        d2_2.Y(workSpecId, "workSpecId");
        d2_2.Y(progress, "progress");
        this.workSpecId = workSpecId;
        this.progress = progress;
    }
}
