package android.support.v4.media.session;

/** Steps of a data class hash: (hash of value + hash) * multiplier. */
public final class a_2 {
    private a_2() {
    }

    public static int a(int value, int hash, int multiplier) {
        return (Integer.hashCode(value) + hash) * multiplier;
    }

    public static int c(long value, int hash, int multiplier) {
        return (Long.hashCode(value) + hash) * multiplier;
    }

    /** The end of a data class's toString: the value, then the closing character. */
    public static String l(StringBuilder builder, int value, char end) {
        builder.append(value);
        builder.append(end);
        return builder.toString();
    }
}
