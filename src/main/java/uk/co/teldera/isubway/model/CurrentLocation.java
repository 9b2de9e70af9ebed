/*
 * A Place whose type is CURRENT_LOCATION and whose hash, and so its key, comes from the name
 * alone.
 */
package uk.co.teldera.isubway.model;

public class CurrentLocation extends Place {

    @Override
    public final SearchableLocation.Type getType() {
        return SearchableLocation.Type.CURRENT_LOCATION;
    }

    public final int hashCode() {
        return (this.getName().hashCode() * 11) + 0;
    }
}
