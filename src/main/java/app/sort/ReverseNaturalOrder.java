/*
 * Comparator that orders Comparable values descending: compare(1, 2) calls 2.compareTo(1), which
 * is positive, so 2 sorts first. reversed returns NaturalOrder.INSTANCE, and null arguments are
 * rejected.
 */
package app.sort;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

public final class ReverseNaturalOrder implements Comparator<Comparable<? super Object>> {
    public static final ReverseNaturalOrder INSTANCE = new ReverseNaturalOrder();

    @Override
    public final Comparator<Comparable<? super Object>> reversed() {
        return NaturalOrder.INSTANCE;
    }

    @Override
    public final int compare(Comparable<? super Object> a, Comparable<? super Object> b) {
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        return b.compareTo(a);
    }
}
