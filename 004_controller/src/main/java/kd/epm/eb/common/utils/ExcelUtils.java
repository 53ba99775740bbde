package kd.epm.eb.common.utils;

import org.apache.poi.ss.util.CellReference;

/**
 * Converts 0-based (column, row) positions to and from A1 text.
 */
public class ExcelUtils {

    public static String xy2Pos(int x, int y) {
        return CellReference.convertNumToColString(x) + (y + 1);
    }

    public static Point pos2Point(String pos) {
        CellReference reference = new CellReference(pos.trim());
        return new Point(reference.getCol(), reference.getRow());
    }
}
