package app.location;

/** The lock the search screens hold while they read or update the last known location. */
public final class LocationLock {
}
