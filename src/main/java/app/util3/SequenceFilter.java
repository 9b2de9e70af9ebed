/*
 * Contract for scanning ranges of a character sequence: filter() inspects one range with its
 * checker and returns a boolean, and getResult() yields what the scan built.
 */
package app.util3;

public interface SequenceFilter {
    boolean filter(CharSequence charSequence, int start, int end, AdPermissionChecker adPermissionChecker);

    Object getResult();
}
