package exits;

import java.util.ArrayList;

/**
 * One row of the carriage exits table (TubeExits): which carriage suits an exit or an
 * interchange at a station of a route.
 */
public final class Exit {
    /** Carriages of the train; a row's carriage beyond it raises it. */
    public int id;
    /** TypeID of the row: 0 an exit, otherwise an interchange. */
    public int type;
    /** Carriage to board, counted from 1. */
    public int carriage;
    /** Exit number, or for an interchange the index of the line changed to. */
    public int number;
    public String name;
    public int lineMin;
    public int variantNum;
    public int carriageNumber;
    public int order;
    public ArrayList exitItems = new ArrayList();
}
