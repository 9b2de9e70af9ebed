package uk.co.teldera.isubway.utils;

/**
 * Line orderings of a departure board; RouteDetails.lineOrder holds one.
 */
public final class LineOrder {
    public enum NewYorkLineOrder {
    }
}
