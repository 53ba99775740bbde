package kd.epm.eb.formplugin.report.excel.helper;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Checks of the head of an import sheet: the marker text in A1 and the template number in B1.
 */
public class ReportImportDataCheckHelper {

    /** The text in cell A1 that marks a sheet written for import. */
    public static final String MARKER = "BUDGET-IMPORT";

    private static final ReportImportDataCheckHelper INSTANCE = new ReportImportDataCheckHelper();

    public static ReportImportDataCheckHelper getInstance() {
        return INSTANCE;
    }

    /** True when A1 holds the marker text. */
    public boolean checkKingdeeCell(Sheet sheet) {
        Cell cell = getCell(sheet, 0, 0);
        return cell != null && cell.getCellType() == CellType.STRING && MARKER.equals(cell.getStringCellValue().trim());
    }

    /** True when B1 names a template of the model. */
    public boolean checkTemplateNumCell(Sheet sheet, Long modelId) {
        String number = getTemplateNumberFromSheet(sheet);
        if (StringUtils.isBlank(number)) {
            return false;
        }
        QFilter filter = new QFilter("model", "=", modelId);
        filter.and("number", "=", number);
        return QueryServiceHelper.queryOne("eb_templateentity", "id", filter.toArray()) != null;
    }

    /** The text of B1 as written, spaces kept, as the import reads it. */
    public String getTemplateNumberFromSheet(Sheet sheet) {
        Cell cell = getCell(sheet, 0, 1);
        return cell == null ? "" : new DataFormatter().formatCellValue(cell);
    }

    private Cell getCell(Sheet sheet, int rowIndex, int colIndex) {
        Row row = sheet.getRow(rowIndex);
        return row == null ? null : row.getCell(colIndex);
    }
}
