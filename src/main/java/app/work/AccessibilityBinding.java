package app.work;

/**
 * The accessibility card of the station facilities page (kind 17): root the card, content the
 * layout that takes one row per building.
 */
public final class AccessibilityBinding {
    public final int kind;
    public final Object root;
    public final Object content;

    public AccessibilityBinding(int kind, Object root, Object content) {
        this.kind = kind;
        this.root = root;
        this.content = content;
    }
}
