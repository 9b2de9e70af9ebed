package app.transit;

import java.util.ArrayList;

/**
 * A plain holder: a title plus a raw list of items.
 */
public final class StopGroup {
    public ArrayList items;
    public String title;
}
