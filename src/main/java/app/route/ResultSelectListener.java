package app.route;

/** The screen a route result row hands the chosen route to (RouteResultClickListener). */
public interface ResultSelectListener {
}
