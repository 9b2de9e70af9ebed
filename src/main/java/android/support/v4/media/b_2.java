package android.support.v4.media;

/**
 * Carbon figures of one route leg: a mode, b service, c grams CO2e per km, d pounds CO2e per mile,
 * e distance in km, f distance in miles, g kilograms CO2e, h pounds CO2e.
 */
public final class b_2 {
    public String a;
    public String b;
    public double c;
    public double d;
    public double e;
    public double f;
    public double g;
    public double h;
}
