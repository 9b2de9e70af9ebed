package timezone;

import android.content.Context;

/**
 * One time period of timezones.dat; id is the mask of route weights that run in it.
 */
public final class TimeZoneEntry {
    public final int id;
    private final String name;

    public TimeZoneEntry(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public final String getName(Context context) {
        return this.name;
    }
}
