package app.route;

/** A header row of the route results: where it stands, its text, and whether it is an explanation. */
public final class RouteResultItem {
    public final int position;
    public final CharSequence text;
    public final boolean isExplanation;

    public RouteResultItem(int position, CharSequence text, Boolean isExplanation) {
        this.position = position;
        this.text = text;
        this.isExplanation = isExplanation;
    }
}
