package app.transit;

/**
 * A bus route's label near a station: its number, the letters around it ("C" of "C1") and
 * whether it is a night route ("N29").
 */
public final class RouteLabel {
    public final int number;
    public final String letters;
    public final boolean isNightRoute;

    public RouteLabel(int number, String letters, boolean isNightRoute) {
        this.number = number;
        this.letters = letters;
        this.isNightRoute = isNightRoute;
    }
}
