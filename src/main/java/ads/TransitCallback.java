package ads;

/** The home screen as the ad code calls it back (HomeActivity). */
public interface TransitCallback {
}
