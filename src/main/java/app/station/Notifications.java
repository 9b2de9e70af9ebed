package app.station;

import java.util.Date;

/** One push notification as received: ids, text, and where it came from. */
public final class Notifications {
    public final long id;
    public final Date received;
    public final String hash;
    public final String title;
    public final String body;
    public final boolean read;
    public final String type;
    public final String source;
    public final String campaign;

    public Notifications(long id, Date received, String hash, String title, String body, boolean read, String type, String source, String campaign) {
        this.id = id;
        this.received = received;
        this.hash = hash;
        this.title = title;
        this.body = body;
        this.read = read;
        this.type = type;
        this.source = source;
        this.campaign = campaign;
    }
}
