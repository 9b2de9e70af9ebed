package androidx.coordinatorlayout.widget;

import java.util.Comparator;

import exits.Exit;

/** Orders the exits listed for one carriage by their exit number. */
public final class i_2 implements Comparator<Object> {
    @Override
    public int compare(Object first, Object second) {
        return Integer.compare(((Exit) first).number, ((Exit) second).number);
    }
}
