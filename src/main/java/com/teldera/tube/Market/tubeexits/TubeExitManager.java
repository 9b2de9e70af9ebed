package com.teldera.tube.Market.tubeexits;

/**
 * The trains whose carriages the carriage exits (table TubeExits) count.
 */
public final class TubeExitManager {

    /**
     * Carriages of each line's trains, one constant per line in the lines' order (the ordinal is
     * the line index); the walking line, last, has none.
     */
    public enum TubeCarriages {
        RIVERSIDE(8), HILLCREST(7), MEADOW(6), HARBOUR(6), ORCHARD(5), WALK(0);

        private final int carriages;

        TubeCarriages(int carriages) {
            this.carriages = carriages;
        }

        public static int carriageIndex(TubeCarriages line) {
            return line.carriages;
        }
    }
}
