/*
 * Comparator that orders Comparable values ascending by a.compareTo(b). Kotlin's parameter checks
 * reject null arguments, and reversed returns the shared ReverseNaturalOrder instance.
 */
package app.sort;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

public final class NaturalOrder implements Comparator<Comparable<? super Object>> {
    public static final NaturalOrder INSTANCE = new NaturalOrder();

    @Override
    public final Comparator<Comparable<? super Object>> reversed() {
        return ReverseNaturalOrder.INSTANCE;
    }

    @Override
    public final int compare(Comparable<? super Object> a, Comparable<? super Object> b) {
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        return a.compareTo(b);
    }
}
