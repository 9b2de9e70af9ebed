/*
 * Receives a route request's outcome: the parser, success flag and text.
 */
package app.route;

public interface RouteCallback
{
    public abstract void onRouteResult(RouteParser routeParser, boolean success, String error);
}
