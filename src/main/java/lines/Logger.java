package lines;

import org.json.JSONObject;

/**
 * One line of the premium widget's stored status, with the line's name to sort by.
 */
public final class Logger {
    public JSONObject json;
    public String name;
}
