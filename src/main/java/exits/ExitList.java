package exits;

import java.util.ArrayList;

/**
 * The exits that suit one station of a route, in the order they are shown.
 */
public final class ExitList {
    public final ArrayList exits = new ArrayList();
}
