package app.util;

import java.util.Comparator;

import app.route.mode.BusLeg;

/** Orders bus fares cheapest first (kind 7, the planner's bus alternative). */
public final class LegComparator implements Comparator<BusLeg> {
    public final int kind;

    public LegComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(BusLeg first, BusLeg second) {
        return Integer.compare(first.pricePence, second.pricePence);
    }
}
