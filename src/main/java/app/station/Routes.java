package app.station;

/** Deep link paths that HomeActivity.handleDeepLink opens (the host comes first). */
public final class Routes {
    public static final String MAIN = "map";
    public static final String LINE_STATUS = "linestatus";
    public static final String DEEP_LINK_LINE_STATUS = "line-status";

    /** The route followed by each argument as a path segment: "linestatus/0/1". */
    public static String formatDeepLink(String route, Object[] args) {
        StringBuilder link = new StringBuilder(route);
        for (Object arg : args) {
            link.append('/').append(arg);
        }
        return link.toString();
    }
}
