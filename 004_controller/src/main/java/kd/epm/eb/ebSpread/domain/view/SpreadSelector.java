package kd.epm.eb.ebSpread.domain.view;

/**
 * A selected cell range of a spread, from (row, col) to (row2, col2) inclusive.
 */
public class SpreadSelector {
    private final int row;
    private final int col;
    private final int row2;
    private final int col2;

    public SpreadSelector(int row, int col, int row2, int col2) {
        this.row = row;
        this.col = col;
        this.row2 = row2;
        this.col2 = col2;
    }

    public boolean contains(int r, int c) {
        return r >= row && r <= row2 && c >= col && c <= col2;
    }
}
