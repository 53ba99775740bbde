package kd.epm.eb.formplugin.report.excel.helper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.epm.eb.common.utils.ExcelUtils;
import kd.epm.eb.spread.template.ITemplateModel;
import kd.epm.eb.spread.template.afix.multimanager.MultiAreaManager;
import kd.epm.eb.spread.template.spreadmanager.sheet.ECell;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * The layout rules of an export/import workbook. A report sheet has the marker in A1 and the
 * template number in B1; row i + 1 holds the i-th page dimension (name in B, member number in C);
 * a free row follows (a batch sheet has two), then the template, one column to the right: column
 * A carries the area markers.
 */
public class ExportTemplateHelper {

    /** Helper sheet with the lists that data validation reads; it is not imported. */
    public static final String dataValidSourceSheetName = "validation_source";
    /** Helper sheet that explains float rows; it is not imported. */
    public static final String floatTemplateImportDescSheetName = "float_notes";

    /** Moves columns from..to (inclusive) n columns to the right. */
    public void moveRightCol(Sheet sheet, int from, int to, int n) {
        sheet.shiftColumns(from, to, n);
    }

    /** Moves rows from..to (inclusive) n rows down. */
    public void moveDownRow(Sheet sheet, int from, int to, int n) {
        sheet.shiftRows(from, to, n);
    }

    /** The sheet row of template row 0. */
    public int getTemplateRowOffset(ITemplateModel templateModel, boolean single) {
        return templateModel.getPagemembentry().size() + (single ? 2 : 3);
    }

    /**
     * The float regions of an area (runs of float rows), by the position of their first cell: the
     * float header cells of each region, top down.
     */
    public Map<String, List<ECell>> getFloatAreaCellsList(MultiAreaManager areaManager) {
        Map<String, List<ECell>> regions = new LinkedHashMap<>();
        List<ECell> region = null;
        List<List<ECell>> table = areaManager.getData().getDataSheet().getTable();
        for (int r = 0; r < table.size(); r++) {
            if (!areaManager.isFloatRow(r)) {
                region = null;
                continue;
            }
            if (region == null) {
                region = new ArrayList<>();
                regions.put(getFloatAreaFirstPos(List.of(table.get(r).get(areaManager.getFloatCol())), areaManager.getValueAreaStart()), region);
            }
            region.add(table.get(r).get(areaManager.getFloatCol()));
        }
        return regions;
    }

    /** First position to last position of each float region, template A1 text. */
    public Map<String, String> getFloatAreaPos(Map<String, List<ECell>> floatAreaCells, MultiAreaManager.ValueArea valueArea) {
        Map<String, String> positions = new LinkedHashMap<>();
        floatAreaCells.values().forEach(cells -> positions.put(getFloatAreaFirstPos(cells, valueArea), getFloatAreaLastPos(cells, valueArea)));
        return positions;
    }

    public String getFloatAreaFirstPos(List<ECell> cells, MultiAreaManager.ValueArea valueArea) {
        ECell cell = cells.get(0);
        return ExcelUtils.xy2Pos(valueArea.getCol_start() + cell.getCol(), valueArea.getData_row_start() + cell.getRow());
    }

    public String getFloatAreaLastPos(List<ECell> cells, MultiAreaManager.ValueArea valueArea) {
        return getFloatAreaFirstPos(cells.subList(cells.size() - 1, cells.size()), valueArea);
    }

    /** The float dimension of an area by its column, counted from the area's first column. */
    public Map<Integer, String> getFloatColDimMap(MultiAreaManager areaManager) {
        Map<Integer, String> dims = new LinkedHashMap<>();
        if (areaManager.getFloatCol() >= 0) {
            dims.put(areaManager.getFloatCol(), areaManager.getRowpartitionDims().get(areaManager.getFloatCol()));
        }
        return dims;
    }
}
