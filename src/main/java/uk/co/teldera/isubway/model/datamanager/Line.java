package uk.co.teldera.isubway.model.datamanager;

/**
 * One line of lines.dat; index is its slot in DataManager.lines, and the last line is walking.
 */
public final class Line {
    public final String name;
    public final int colour;
    public final int score;
    public final boolean active;
    public final boolean visible;
    public final boolean darkText;
    public final int type;
    public final String mode;
    public final int index;
    // The code is both the server's line id and the name of the line's icon asset.
    public final String serverId;
    public final String iconCode;
    // How route legs of the line are drawn: solid, outline, dashed or walking.
    public final String style;

    public Line(String name, int textColour, int colour, int score, boolean active, boolean visible, boolean darkText,
                int type, String mode, int index, String code, String style) {
        this.name = name;
        this.colour = colour;
        this.score = score;
        this.active = active;
        this.visible = visible;
        this.darkText = darkText;
        this.type = type;
        this.mode = mode;
        this.index = index;
        this.serverId = code;
        this.iconCode = code;
        this.style = style;
    }
}
