package app.util3;

/** The state a SequenceFilter reads and marks for the range it visits (flag 4: already matched). */
public final class AdPermissionChecker {
    public int flags;
}
