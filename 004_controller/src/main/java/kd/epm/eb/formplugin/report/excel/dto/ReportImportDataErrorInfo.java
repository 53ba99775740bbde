package kd.epm.eb.formplugin.report.excel.dto;

/**
 * One error found by the import: of the whole file, of a sheet, or of a cell (row and column of
 * the error workbook).
 */
public class ReportImportDataErrorInfo {

    public enum ErrorLevel {
        FILE, SHEET, CELL
    }

    private final String errorDesc;
    private final String sheetName;
    private final int rowIndex;

    public ReportImportDataErrorInfo(ErrorLevel errorLevel, String errorDesc) {
        this(errorLevel, errorDesc, null, 0, 0);
    }

    public ReportImportDataErrorInfo(ErrorLevel errorLevel, String errorDesc, String sheetName, int rowIndex, int colIndex) {
        this.errorDesc = errorDesc;
        this.sheetName = sheetName;
        this.rowIndex = rowIndex;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public String getSheetName() {
        return sheetName;
    }

    public int getRowIndex() {
        return rowIndex;
    }
}
