/*
 * Pairs a route plan result with a timestamp given by the caller; both are fixed at construction.
 */
package uk.co.teldera.isubway.utils;

import app.route.RoutePlanResult;

public final class TimedValue
{
    public final RoutePlanResult value;
    public final long timestamp;

    public
    TimedValue(RoutePlanResult result, long timestamp)
    {
        value = result;
        this.timestamp = timestamp;
    }
}
