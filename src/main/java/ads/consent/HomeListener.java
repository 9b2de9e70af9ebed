package ads.consent;

/** The home screen, which the banner and the blended interstitial report to (HomeActivity). */
public interface HomeListener {
}
