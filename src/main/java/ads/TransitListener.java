package ads;

/** The home screen as the ad code knows it (HomeActivity). */
public interface TransitListener {
}
