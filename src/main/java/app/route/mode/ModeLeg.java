package app.route.mode;

import org.json.JSONObject;

import app.route.CarbonEmission;

/**
 * One entry of a planner answer's ticket list, by its mode: a bus fare, a walk, or a ticket for
 * the other modes.
 */
public abstract class ModeLeg {
    public String mode;
    public String description;
    public CarbonEmission carbonEmission;

    /** The leg for a ticket_list entry; null when it names no mode. */
    public static ModeLeg fromJson(JSONObject json) {
        String mode = json.optString("mode", "");
        ModeLeg leg;
        if (mode.isEmpty()) {
            return null;
        } else if (mode.equalsIgnoreCase("BUS")) {
            leg = new BusLeg(json);
        } else if (mode.equalsIgnoreCase("WALK")) {
            leg = new WalkLeg(json);
        } else {
            leg = new TicketLeg(json);
        }
        leg.mode = mode.toUpperCase();
        return leg;
    }
}
