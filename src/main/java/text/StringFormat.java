package text;

/** Builds a log line from text parts and the numbers between them. */
public final class StringFormat {
    private StringFormat() {
    }

    public static String concat(String first, int firstValue, String middle, int secondValue, String last) {
        return first + firstValue + middle + secondValue + last;
    }
}
