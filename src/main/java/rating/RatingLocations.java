package rating;

/** Where the rating prompt was opened from (RateAppActivity's "eventLocation" extra). */
public final class RatingLocations {
    public static final String IN_APP_PURCHASE = "in_app_purchase";
}
