package kd.epm.eb.spread.report.excel.helper;

import java.math.BigDecimal;

import kd.epm.eb.common.utils.ConvertUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class POIHelper {

    /** The index of the right-most column holding a non-blank cell in any row; -1 for none. */
    public static int getLastFilledColumn(Sheet sheet) {
        int last = -1;
        for (Row row : sheet) {
            for (Cell cell : row) {
                if (cell.getColumnIndex() > last && cell.getCellType() != CellType.BLANK) {
                    last = cell.getColumnIndex();
                }
            }
        }
        return last;
    }

    /**
     * The cell's value: a number as a BigDecimal, a date as "/OADate(n)/" text, text, a boolean,
     * or null for a blank or error cell. A formula gives its cached result.
     */
    public static Object getCellValue(Cell cell) {
        if (cell == null) {
            return null;
        }
        CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
        switch (type) {
            case NUMERIC:
                if (DateUtil.isCellDateFormatted(cell)) {
                    return ConvertUtils.convertToOADate(cell.getDateCellValue());
                }
                return new BigDecimal(BigDecimal.valueOf(cell.getNumericCellValue()).stripTrailingZeros().toPlainString());
            case STRING:
                return cell.getStringCellValue();
            case BOOLEAN:
                return cell.getBooleanCellValue();
            default:
                return null;
        }
    }
}
