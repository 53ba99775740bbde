/*
 * Parses A1 range text into four 0-based, inclusive bounds through ExcelUtils.pos2Point, and
 * prints them back. "B5:D9" gives x from 1 to 3 and y from 4 to 8. "B5" gives one cell, with the
 * end equal to the start.
 */
package kd.epm.eb.common.utils;

/**
 * A rectangle of template cells, 0-based and inclusive, written like "B5:D9".
 */
public class RangeModel {
    private final int x_start;
    private final int y_start;
    private final int x_end;
    private final int y_end;

    /** From "B5:D9", or "B5" for one cell. */
    public RangeModel(String range) {
        // Any parts after the second are ignored.
        String[] ends = range.split(":");
        Point start = ExcelUtils.pos2Point(ends[0]);
        Point end = ends.length > 1 ? ExcelUtils.pos2Point(ends[1]) : start;
        this.x_start = start.x;
        this.y_start = start.y;
        this.x_end = end.x;
        this.y_end = end.y;
    }

    public int getX_start() {
        return x_start;
    }

    public int getY_start() {
        return y_start;
    }

    public int getX_end() {
        return x_end;
    }

    public int getY_end() {
        return y_end;
    }

    @Override
    public String toString() {
        // A one-cell range prints both ends, as "B5:B5".
        return ExcelUtils.xy2Pos(x_start, y_start) + ":" + ExcelUtils.xy2Pos(x_end, y_end);
    }
}
