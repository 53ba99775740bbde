package kd.epm.eb.spread.template.afix.multimanager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.epm.eb.common.utils.RangeModel;
import kd.epm.eb.spread.template.afix.multisetting.MultiAreaSetting;
import kd.epm.eb.spread.template.arearangedim.DefaultRowColDimensionEntry;
import kd.epm.eb.spread.template.arearangedim.RowColSetting;
import kd.epm.eb.spread.template.dimension.PageViewDimMember;
import kd.epm.eb.spread.template.spreadmanager.BaseSpreadManager;
import kd.epm.eb.spread.template.spreadmanager.CellDimMember;
import kd.epm.eb.spread.template.spreadmanager.book.EBook;
import kd.epm.eb.spread.template.spreadmanager.sheet.ECell;

/**
 * One data area of a fixed report. Its grid holds the data rows (row 0 = template row
 * data_row_start) and, when the area floats on rows, also the row header columns (column 0 =
 * template column col_start); otherwise column 0 is data_col_start. A float region is a run of
 * float rows: its members fill it from the top, and its last row stays empty for the next one.
 */
public class MultiAreaManager {
    private final String areaIndex;
    private final RangeModel areaRange;
    private final ValueArea valueArea;
    private final MultiAreaSetting setting;
    private final Map<String, PageViewDimMember> pageViewDims;
    private final Map<String, PageViewDimMember> areaPageViewDims = new LinkedHashMap<>();
    private final List<List<String>> rowMembers = new ArrayList<>();
    /** Grid column of the float dimension, -1 when the area does not float. */
    private final int floatCol;
    private final EBook data;

    public MultiAreaManager(int index, MultiAreaSetting setting, Map<String, PageViewDimMember> pageViewDims) {
        this.areaIndex = String.valueOf(index);
        this.setting = setting;
        this.pageViewDims = pageViewDims;
        this.areaRange = new RangeModel(setting.getRange());
        int rowStart = areaRange.getY_start();
        int colStart = areaRange.getX_start();
        this.valueArea = new ValueArea(rowStart, colStart, rowStart + setting.getColDims().size(), colStart + setting.getRowDims().size());
        setting.getViewpoint().forEach((dim, member) -> areaPageViewDims.put(dim, new PageViewDimMember(member)));
        this.floatCol = setting.getFloatDim() == null ? -1 : setting.getRowDims().indexOf(setting.getFloatDim());
        int rows = areaRange.getY_end() - valueArea.data_row_start + 1;
        for (int r = 0; r < rows; r++) {
            List<String> members = new ArrayList<>(r < setting.getRows().size() ? setting.getRows().get(r) : new ArrayList<>());
            while (members.size() < setting.getRowDims().size()) {
                members.add("");
            }
            rowMembers.add(members);
        }
        this.data = new EBook(0, 0, rows, areaRange.getX_end() - getGridColStart() + 1);
        if (floatCol >= 0) {
            DefaultRowColDimensionEntry scope = new DefaultRowColDimensionEntry(setting.getFloatDim(), setting.getFloatScope(), setting.getFloatRange());
            for (int r = 0; r < rows; r++) {
                if (rowMembers.get(r).get(floatCol).isEmpty()) {
                    ECell cell = data.getCell(r, floatCol);
                    cell.setFloatCell(true);
                    cell.setUserObject("scope", scope);
                    cell.setUserObject("rangeType", "0");
                }
            }
        }
    }

    public String getAreaIndex() {
        return areaIndex;
    }

    public RangeModel getAreaRange() {
        return areaRange;
    }

    /** Whether the area's template range holds the cell at template row and column. */
    public boolean contains(int row, int col) {
        return row >= areaRange.getY_start() && row <= areaRange.getY_end() && col >= areaRange.getX_start() && col <= areaRange.getX_end();
    }

    public ValueArea getValueAreaStart() {
        return valueArea;
    }

    public Map<String, PageViewDimMember> getAreaPageViewDims() {
        return areaPageViewDims;
    }

    /** -1: no float rows; 0: rows float. */
    public int getFloatonWhere() {
        return floatCol < 0 ? -1 : 0;
    }

    public int getFloatCol() {
        return floatCol;
    }

    public int getGridColStart() {
        return floatCol < 0 ? valueArea.data_col_start : valueArea.col_start;
    }

    public List<String> getRowpartitionDims() {
        return setting.getRowDims();
    }

    public List<String> getColpartitionDims() {
        return setting.getColDims();
    }

    public EBook getData() {
        return data;
    }

    /** The row dimension members of a grid row, a fresh map; empty outside the grid. */
    public Map<String, CellDimMember> getRowpartitionDimMemsByRow(int row) {
        return RowColSetting.members(setting.getRowDims(), rowMembers, row);
    }

    /** The column dimension members of a grid column, a fresh map; empty for header columns. */
    public Map<String, CellDimMember> getColpartitionDimMemsByCol(int col) {
        return RowColSetting.members(setting.getColDims(), setting.getCols(), col - (floatCol < 0 ? 0 : setting.getRowDims().size()));
    }

    public Map<String, String> getCellMembers(ECell cell) {
        return BaseSpreadManager.coordinates(pageViewDims, areaPageViewDims, getRowpartitionDimMemsByRow(cell.getRow()),
                getColpartitionDimMemsByCol(cell.getCol()));
    }

    public boolean isFloatRow(int row) {
        ECell cell = floatCol < 0 ? null : data.getCell(row, floatCol);
        return cell != null && cell.isFloatCell();
    }

    /** Inserts n empty float rows before grid row at, copies of that float row. */
    public void insertFloatRows(int at, int n) {
        List<List<ECell>> table = data.getDataSheet().getTable();
        for (int i = 0; i < n; i++) {
            List<String> members = new ArrayList<>(rowMembers.get(at));
            members.set(floatCol, "");
            rowMembers.add(at, members);
            List<ECell> row = new ArrayList<>();
            table.get(at).forEach(cell -> row.add(cell == null ? null : cell.copyTo(at)));
            table.add(at, row);
        }
        for (int r = at; r < table.size(); r++) {
            for (ECell cell : table.get(r)) {
                if (cell != null) {
                    cell.setRow(r);
                }
            }
        }
    }

    /** Puts a member into the float row: its header cell shows the name and keeps the number. */
    public void setFloatMember(int row, String number, String name) {
        rowMembers.get(row).set(floatCol, number);
        ECell cell = data.getCell(row, floatCol);
        cell.setUserObject("number", number);
        cell.setValue(name);
    }

    /**
     * Template positions of the area's start and of its data start.
     */
    public static class ValueArea {
        private final int row_start;
        private final int col_start;
        private final int data_row_start;
        private final int data_col_start;

        public ValueArea(int row_start, int col_start, int data_row_start, int data_col_start) {
            this.row_start = row_start;
            this.col_start = col_start;
            this.data_row_start = data_row_start;
            this.data_col_start = data_col_start;
        }

        public int getRow_start() {
            return row_start;
        }

        public int getCol_start() {
            return col_start;
        }

        public int getData_row_start() {
            return data_row_start;
        }

        public int getData_col_start() {
            return data_col_start;
        }
    }
}
