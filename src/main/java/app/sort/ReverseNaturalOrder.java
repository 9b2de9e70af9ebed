package app.sort;

import g5.d2_2;

import java.util.Comparator;

public final class ReverseNaturalOrder implements Comparator<Comparable<? super Object>> {
    public static final ReverseNaturalOrder INSTANCE = new ReverseNaturalOrder();

    @Override
    public final Comparator<Comparable<? super Object>> reversed() {
        return NaturalOrder.INSTANCE;
    }

    @Override
    public final int compare(Comparable<? super Object> a, Comparable<? super Object> b) {
        d2_2.Y(a, "a");
        d2_2.Y(b, "b");
        // Arguments are swapped so larger elements sort first. reversed() gives back
        // NaturalOrder.INSTANCE.
        return b.compareTo(a);
    }
}
