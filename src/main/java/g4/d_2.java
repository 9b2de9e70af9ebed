package g4;

/** String building helper. */
public final class d_2 {
    private d_2() {
    }

    /** Appends text and then end, and returns the whole string. */
    public static String g(StringBuilder builder, String text, char end) {
        builder.append(text);
        builder.append(end);
        return builder.toString();
    }
}
