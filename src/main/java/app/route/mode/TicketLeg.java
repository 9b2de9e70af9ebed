package app.route.mode;

import org.json.JSONObject;

/** A fare of a planner answer: who it is for, peak or off peak, how it is paid, in pence. */
public final class TicketLeg extends ModeLeg {
    public String passengerType;
    public String peakType;
    public String paymentType;
    public int pricePence;

    public TicketLeg(JSONObject json) {
        passengerType = json.optString("passenger_type", "");
        peakType = json.optString("ticket_time", "");
        paymentType = json.optString("ticket_type", "");
        description = paymentType;
        pricePence = json.optInt("exact_cost", 0);
    }
}
