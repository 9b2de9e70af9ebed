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

    /** The end of a data class's toString: the value, then the closing character. */
    public static String l(StringBuilder builder, int value, char end) {
        builder.append(value);
        builder.append(end);
        return builder.toString();
    }

    public static int b(int first, int second, int third, int fourth) {
        return first + second + third + fourth;
    }

    public static StringBuilder v(String first, String second) {
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        builder.append(second);
        return builder;
    }

    public static String o(StringBuilder builder, String middle, String end) {
        return builder.append(middle).append(end).toString();
    }

    /** first followed by second (a null one reads "null"). */
    public static String j(String first, String second) {
        return first + second;
    }

    /** Ends the builder with value and end and logs the line at debug level under tag. */
    public static void y(StringBuilder builder, String value, String end, String tag) {
        builder.append(value);
        builder.append(end);
        com.melvovio.subscription.library.AppLog.debug(tag, builder.toString());
    }
}
