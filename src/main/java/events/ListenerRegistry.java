package events;

import java.util.ArrayList;

/** The screens showing a planned route (route map, street map) while they have one; lock listeners to change it. */
public final class ListenerRegistry {
    private static ListenerRegistry instance;

    public final ArrayList listeners = new ArrayList();

    public static synchronized ListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ListenerRegistry();
        }
        return instance;
    }
}
