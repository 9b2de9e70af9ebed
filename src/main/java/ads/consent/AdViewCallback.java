package ads.consent;

/** A banner registered with AdStateTracker to hear of the remove-ads state. */
public interface AdViewCallback {
}
