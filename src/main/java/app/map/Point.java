/*
 * Mutable start position, extent and step count; steps begins at zero.
 */
package app.map;

public class Point {
    public int startX;
    public int startY;
    public int extent;
    public int steps;

    public Point() {
        steps = 0;
    }
}
