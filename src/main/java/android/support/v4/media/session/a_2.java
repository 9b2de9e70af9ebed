package android.support.v4.media.session;

/** Steps of a data class hash: (hash of value + hash) * multiplier; o ends a string built in a StringBuilder. */
public final class a_2 {
    private a_2() {
    }

    public static int a(int value, int hash, int multiplier) {
        return (Integer.hashCode(value) + hash) * multiplier;
    }

    public static int c(long value, int hash, int multiplier) {
        return (Long.hashCode(value) + hash) * multiplier;
    }

    public static String o(StringBuilder builder, String middle, String end) {
        return builder.append(middle).append(end).toString();
    }
}
