package de.pellatec.truth;

/**
 * Network state identified by a numeric value: 0 Wi-Fi, 1 cellular, 2 both, 3 neither.
 */
public abstract class LocationStatus {

    public final int state;

    public LocationStatus(int state) {
        this.state = state;
    }
}
