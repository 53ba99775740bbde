package kd.epm.eb.spread.template.spreadmanager.book;

import java.util.ArrayList;
import java.util.List;

import kd.epm.eb.spread.template.spreadmanager.sheet.ECell;
import kd.epm.eb.spread.template.spreadmanager.sheet.ISheet;

/**
 * A book of one sheet, the data sheet, with a cell for every position of its grid. The grid
 * starts at (rowStart, colStart): the cells carry those coordinates.
 */
public class EBook implements IEBook {
    private final List<List<ECell>> table = new ArrayList<>();
    private final int rowStart;
    private final int colStart;

    public EBook(int rowStart, int colStart, int rows, int cols) {
        this.rowStart = rowStart;
        this.colStart = colStart;
        for (int r = 0; r < rows; r++) {
            List<ECell> row = new ArrayList<>();
            for (int c = 0; c < cols; c++) {
                row.add(new ECell(rowStart + r, colStart + c));
            }
            table.add(row);
        }
    }

    @Override
    public ISheet getSheet(int index) {
        if (index != 0) {
            throw new IndexOutOfBoundsException("No sheet " + index);
        }
        return () -> table;
    }

    public ISheet getDataSheet() {
        return getSheet(0);
    }

    /** The cell at a grid position, or null outside the grid. */
    public ECell getCell(int row, int col) {
        row -= rowStart;
        col -= colStart;
        if (row < 0 || row >= table.size() || col < 0 || col >= table.get(row).size()) {
            return null;
        }
        return table.get(row).get(col);
    }
}
