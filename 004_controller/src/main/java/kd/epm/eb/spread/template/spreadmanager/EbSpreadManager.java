/*
 * Builds the grid of a dynamic template's partition at its template position and maps each cell to
 * cube coordinates from the partition's row and column member lists. The constructor finds the
 * data start by adding one header row per column dimension and one header column per row dimension
 * to the start position. Because cells carry template coordinates, setValue, getCellMembers and
 * getValueCells all work in those coordinates. Values go in through setValue and come out through
 * getValueCells.
 */
package kd.epm.eb.spread.template.spreadmanager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.epm.eb.common.utils.ExcelUtils;
import kd.epm.eb.common.utils.Point;
import kd.epm.eb.spread.template.ITemplateModel;
import kd.epm.eb.spread.template.arearangedim.RowColSetting;
import kd.epm.eb.spread.template.dimension.PageViewDimMember;
import kd.epm.eb.spread.template.partition.PartitionInfo;
import kd.epm.eb.spread.template.spreadmanager.book.EBook;
import kd.epm.eb.spread.template.spreadmanager.book.IEBook;
import kd.epm.eb.spread.template.spreadmanager.sheet.ECell;

/**
 * The report of a dynamic template: the partition's table in sheet 0, its cells at template
 * coordinates.
 */
public class EbSpreadManager extends BaseSpreadManager {
    private final PartitionInfo partition;
    private final EBook ebook;
    private final int valueRowStart;
    private final int valueColStart;

    public EbSpreadManager(ITemplateModel templateModel, Map<String, Long> dimemsionViews, Long busModelid,
                           Map<String, PageViewDimMember> pageViewDims, Map<String, Integer> metricDatatypeMap) {
        super(dimemsionViews, busModelid, pageViewDims, metricDatatypeMap);
        this.partition = templateModel.getPartitionSetting().getPartitionInfo();
        // The point's y is used as the template row and its x as the template column.
        Point start = ExcelUtils.pos2Point(partition.getStartposition());
        this.valueRowStart = start.y + partition.getColDims().size();
        this.valueColStart = start.x + partition.getRowDims().size();
        // Example: a start at row 2, column 0 with one column dimension, two row dimensions, three
        // rows and four columns gives a valueRowStart of 3 and a valueColStart of 2. The grid is
        // then 1+3=4 rows by 2+4=6 columns, starting at (2,0).
        this.ebook = new EBook(start.y, start.x, valueRowStart - start.y + partition.getRows().size(),
                valueColStart - start.x + partition.getCols().size());
    }

    public IEBook getEbook() {
        return ebook;
    }

    public List<String> getRowpartitionDims() {
        return partition.getRowDims();
    }

    public List<String> getColpartitionDims() {
        return partition.getColDims();
    }

    /**
     * Subtracting the data start turns a template row into an index into rows. Header rows give a
     * negative index and so an empty map.
     */
    public Map<String, CellDimMember> getRowpartitionDimMemsByRow(int row) {
        return RowColSetting.members(partition.getRowDims(), partition.getRows(), row - valueRowStart);
    }

    public Map<String, CellDimMember> getColpartitionDimMemsByCol(int col) {
        return RowColSetting.members(partition.getColDims(), partition.getCols(), col - valueColStart);
    }

    /** Sets the value of the cell at template coordinates; positions outside the table are left out. */
    public void setValue(int row, int col, Object value) {
        ECell cell = ebook.getCell(row, col);
        if (cell != null) {
            cell.setValue(value);
        }
    }

    /**
     * A dynamic report has no area members, so only the page dimensions are fixed.
     */
    public Map<String, String> getCellMembers(ECell cell) {
        return coordinates(getPageViewDims(), null, getRowpartitionDimMemsByRow(cell.getRow()),
                getColpartitionDimMemsByCol(cell.getCol()));
    }

    @Override
    public Map<Map<String, String>, Object> getValueCells() {
        Map<Map<String, String>, Object> cells = new LinkedHashMap<>();
        // Sheet 0 is the only sheet EBook has.
        putValueCells(cells, ebook.getSheet(0).getTable(), this::getCellMembers);
        return cells;
    }
}
