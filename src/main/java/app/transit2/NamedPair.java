/*
 * Holds two strings and a label. The constructor sets first and second and leaves label null.
 */
package app.transit2;

public final class NamedPair {
    public String first;
    public String label;
    public String second;

    public NamedPair(String label, String subtitle) {
        this.first = label;
        this.second = subtitle;
    }
}
