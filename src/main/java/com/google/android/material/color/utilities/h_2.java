package com.google.android.material.color.utilities;

import java.util.function.Function;

import app.transit.LineInfo;
import app.transit.RouteLabel;

/**
 * Sort key chosen by kind. 2 to 5: a line status row by its line's place in the line order
 * (score); a row with no line goes last. 6: a carbon calc by its emission in grams, lowest first.
 * (score); a row with no line goes last. 7: a bus route label by number; 8: day routes before
 * night routes.
 */
public final class h_2 implements Function<Object, Integer> {
    public final int kind;

    public h_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Integer apply(Object item) {
        switch (kind) {
            case 2:
            case 3:
            case 4:
            case 5: {
                LineInfo info = (LineInfo) item;
                return info.getLine() != null ? info.getLine().score : Integer.MAX_VALUE;
            }
            case 6: {
                app.route.CarbonEmission emission = (app.route.CarbonEmission) item;
                return (int) Math.round(emission.carbonValue * 1000);
            }
            case 7:
                return ((RouteLabel) item).number;
            case 8:
                return ((RouteLabel) item).isNightRoute ? 1 : 0;
            default:
                return 0;
        }
    }
}
