package kd.epm.eb.spread.command.rangedefined;

/**
 * A rectangle of template cells: start row r with rc rows, start column c with cc columns.
 */
public class CellArea {
    private final int r;
    private final int c;
    private final int rc;
    private final int cc;

    public CellArea(int r, int c, int rc, int cc) {
        this.r = r;
        this.c = c;
        this.rc = rc;
        this.cc = cc;
    }

    public int getR() {
        return r;
    }

    public int getC() {
        return c;
    }

    public int getRc() {
        return rc;
    }

    public int getCc() {
        return cc;
    }
}
