package app.route.mode;

import org.json.JSONObject;

/** A bus fare of a planner answer: who it is for, the route, how long and its price in pence. */
public final class BusLeg extends ModeLeg {
    public String passengerType;
    public String routeInfo;
    public int durationSeconds;
    public int pricePence;

    public BusLeg(JSONObject json) {
        passengerType = json.optString("passenger_type", "");
        description = json.optString("ticket_type", "");
        routeInfo = json.optString("ticket_time", "");
        durationSeconds = (int) (json.optLong("duration", 0) / 1000);
        pricePence = json.optInt("exact_cost", 0);
    }
}
