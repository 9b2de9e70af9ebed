/*
 * A mutable record for one service: its name, mode, operator, links and status, plus the platform
 * accessibility fields that follow.
 */
package app.transit;

public final class Service {
    public String colour;
    public String mode;
    public String name;
    public String operator;
    public int status;
    public String tflId;
    public String url;
    public String code;
    public String shortName;

    public Service() {
        // The status starts at 0. Every String field stays null until code sets it.
        this.status = 0;
    }

    /** A platform's accessibility details, as AccessibilityFragment fills them from the station master. */
    public String platform;
    public String direction;
    public String lines;
    public int wheelchairRating;
    public String stairsInfo;
    public String platformsWithoutEscalators;
    public String gapUp;
    public String theGap;
    public String groundLevel;
}
