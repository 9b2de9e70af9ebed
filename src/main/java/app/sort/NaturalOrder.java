package app.sort;

import g5.d2_2;

import java.util.Comparator;

/**
 * Compares elements by their own compareTo. reversed() returns the shared ReverseNaturalOrder
 * rather than a wrapper.
 */
public final class NaturalOrder implements Comparator<Comparable<? super Object>> {
    public static final NaturalOrder INSTANCE = new NaturalOrder();

    @Override
    public final Comparator<Comparable<? super Object>> reversed() {
        return ReverseNaturalOrder.INSTANCE;
    }

    @Override
    public final int compare(Comparable<? super Object> a, Comparable<? super Object> b) {
        d2_2.Y(a, "a");
        d2_2.Y(b, "b");
        return a.compareTo(b);
    }
}
