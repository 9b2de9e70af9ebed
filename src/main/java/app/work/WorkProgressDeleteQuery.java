/*
 * A Room statement whose SQL depends on kind: 0 deletes the progress rows for one work_spec_id
 * bound to the placeholder, and any other value deletes every row.
 */
package app.work;

import androidx.room.v_2;
import androidx.room.z_2;

public final class WorkProgressDeleteQuery extends z_2 {
    public final int kind;

    public WorkProgressDeleteQuery(v_2 db, int kind) {
        super(db);
        this.kind = kind;
    }

    @Override
    public final String c() {
        switch (this.kind) {
            case 0:
                return "DELETE from WorkProgress where work_spec_id=?";
            default:
                return "DELETE FROM WorkProgress";
        }
    }
}
