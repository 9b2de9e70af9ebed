package viewbinding;

/**
 * The station facilities page's content card (StationFacilitiesFragment): a the card, b the fare
 * zone row, c the lines row (LinesRowBinding), d the National Rail row, e the night service row,
 * f the toilets details text, g the toilets row, h the Wi-Fi row (rows as FacilitiesBinding).
 */
public final class StationContentBinding {
    public final Object a;
    public final Object b;
    public final Object c;
    public final Object d;
    public final Object e;
    public final Object f;
    public final Object g;
    public final Object h;

    public StationContentBinding(Object card, Object fareZone, Object lines, Object nationalRail, Object nightService, Object toiletDetails, Object toilets, Object wifi) {
        this.a = card;
        this.b = fareZone;
        this.c = lines;
        this.d = nationalRail;
        this.e = nightService;
        this.f = toiletDetails;
        this.g = toilets;
        this.h = wifi;
    }
}
