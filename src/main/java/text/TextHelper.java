package text;

/** String building helper. */
public final class TextHelper {

    /** Appends first and then last, and returns the whole string. */
    public static String concat(StringBuilder builder, String first, String last) {
        return builder.append(first).append(last).toString();
    }
}
