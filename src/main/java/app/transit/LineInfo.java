/*
 * Describes one line. A lineIndex of -1 means there is no backing line, and any other index is
 * looked up in DataManagerHolder. The name comes from nameOverride or the data-manager line with "
 * Line" removed, and that name drives the URL slug.
 */
package app.transit;

import uk.co.teldera.isubway.model.datamanager.DataManagerHolder;

import uk.co.teldera.isubway.model.datamanager.Line;

/** 路线 */
public class LineInfo {
    public String lineId;
    public int lineIndex;
    public String colour;
    public String displayName;
    public String[] platforms;
    public boolean visible;
    public String[] stationNames;
    public String[] tags;
    public String nameOverride;

    public LineInfo() {
        this.lineId = "";
        this.visible = true;
        this.lineIndex = -1; //默认不存在
        this.displayName = "";
        this.colour = "";
        this.stationNames = null;
        this.tags = null;
        this.platforms = null;
    }
    /**
     * Index -1 gives null without a lookup; any other index defers to the data manager.
     */
    public final Line getLine() {
        if (this.lineIndex == -1) {  //路线不存在
            return null;
        }
        else{
            return DataManagerHolder.get().getLine(this.lineIndex);
        }
    }

    /**
     * "DLR" and "Tram" give the lowercase id. "OGALL" gives "london-overground" and "E" gives
     * "elizabeth". Any other line slugifies its name, so "Hammersmith & City" becomes
     * "hammersmith-city".
     */
    public final String getUrlSlug() {
        if (this.lineId != null || this.getName() != null) {
            return !this.lineId.equals("DLR") && !this.lineId.equals("Tram") ? (this.lineId.equals("OGALL") ? "london-overground" : (this.lineId.equals("E") ? "elizabeth" : this.getName().toLowerCase().replace(" & ", "-").replace(" ", "-"))) : this.lineId.toLowerCase();
        }

        return null;
    }

    public final String getName() {
        if(this.nameOverride != null) {
            return this.nameOverride;
        }
        // An override wins. With no backing line the result is "", so "Central Line" becomes
        // "Central".
        return DataManagerHolder.get().getLine(this.lineIndex) != null ? DataManagerHolder.get().getLine(this.lineIndex).name.replace(" Line", "") : "";
    }

}
