package ads.consent;

/** An ad view that follows its activity's lifecycle. */
public interface AdLifecycleCallback {
}
