package hashing;

public final class HashCodes {
    private HashCodes() {
    }

    /** One step of a data class hash: (hash of value + hash) * multiplier. */
    public static int combine(Object value, int hash, int multiplier) {
        return ((value == null ? 0 : value.hashCode()) + hash) * multiplier;
    }
}
