/*
 * Holds one line's status as built by callers, with a line id that is resolved through
 * StationStore for the display name and line object, and a URL-style slug derived from the server
 * id or name.
 */
package uk.co.teldera.isubway.model;

import java.io.Serializable;

import data.StationStore;

import uk.co.teldera.isubway.model.datamanager.Line;

public class LineStatus implements Serializable {
    public String serverId   = "";
    /**
     * -1 means no line is linked; getLine then returns null without asking StationStore.
     */
    public int lineId        = -1;
    public String status     = "";
    public String postedAt   = "";

    private String name	= null;
    public String detail = "";
    public String[] codes = null;
    public String[] plannedIssues = null;
    public String[] weekendIssues = null;

    public LineStatus() { }

    public Line getLine() {
        if (lineId == -1) { return null; }

        return StationStore.getInstance().getLine(lineId);
    }

    // Returns the stored name when there is no server id
    public String getSlug() {
        if (serverId == null || serverId.length() == 0) {
            return name;
        } else if (serverId == null && getName() == null) {
            return null;
        } else {
            // Two server ids have fixed slugs; for the rest the name is lowercased and spaces and
            // " & " become hyphens, e.g. "Hammersmith & City" gives "hammersmith-city".
            if(serverId.equals("DLR")) {
                return serverId.toLowerCase();
            }

            if(serverId.equals("OGALL")) {
                return "london-overground";
            }

            return getName().toLowerCase().replace(" & ", "-").replace(" ", "-");
        }
    }

    // Get a name
    public String getName() {
        // An explicitly set name wins; otherwise the store's line name has " Line" removed, e.g.
        // "Central Line" gives "Central", and an unknown line id gives "".
        if (this.name != null) { return this.name; }
        else if (StationStore.getInstance().getLine(this.lineId) != null) { return StationStore.getInstance().getLine(this.lineId).name.replace(" Line", ""); }
        else { return ""; }
    }

    public void setName(String name) {
        this.name = name;
    }

    public int inferredPosition;
}
