/*
 * Mutable state for one entry: a title, a subtitle, a url, and expanded and selected flags that
 * both start false.
 */
package app.transit;

public final class ListingState {
    public boolean expanded;
    public boolean selected;
    public String subtitle;
    public String title;
    public String url;

    public ListingState() {
        this.selected = false;
        this.expanded = false;
    }
}
