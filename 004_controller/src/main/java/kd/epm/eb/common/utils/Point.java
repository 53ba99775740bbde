package kd.epm.eb.common.utils;

/**
 * A cell position, 0-based: x is the column, y the row.
 */
public class Point {
    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
