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

    /** first followed by second (a null one reads "null"). */
    public static String j(String first, String second) {
        return first + second;
    }
}
