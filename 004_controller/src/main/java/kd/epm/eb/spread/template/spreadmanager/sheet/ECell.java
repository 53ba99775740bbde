package kd.epm.eb.spread.template.spreadmanager.sheet;

import java.util.HashMap;
import java.util.Map;

/**
 * A cell of a report grid. A null value is not saved. User objects: "scope" (the float
 * dimension, on float header cells), "number" (the float member there) and "rangeType" ("0": a
 * float area of leaf members).
 */
public class ECell {
    private int row;
    private final int col;
    private Object value;
    private boolean floatCell;
    private final Map<String, Object> userObjects = new HashMap<>();

    public ECell(int row, int col) {
        this.row = row;
        this.col = col;
    }

    /** A blank copy of this cell at another row, keeping its float marks. */
    public ECell copyTo(int row) {
        ECell cell = new ECell(row, col);
        cell.floatCell = floatCell;
        cell.userObjects.putAll(userObjects);
        cell.userObjects.remove("number");
        return cell;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getCol() {
        return col;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public boolean isFloatCell() {
        return floatCell;
    }

    public void setFloatCell(boolean floatCell) {
        this.floatCell = floatCell;
    }

    public Object getUserObject(String key) {
        return userObjects.get(key);
    }

    public void setUserObject(String key, Object value) {
        userObjects.put(key, value);
    }
}
