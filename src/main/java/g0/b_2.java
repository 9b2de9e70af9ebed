package g0;

import java.util.Comparator;

import uk.co.teldera.isubway.model.datamanager.Line;

/**
 * Comparator chosen by kind; kind 5 orders lines by their score, the order lines.dat gives them.
 */
public final class b_2 implements Comparator<Line> {
    public final int kind;

    public b_2(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Line a, Line b) {
        return Integer.compare(a.score, b.score);
    }
}
