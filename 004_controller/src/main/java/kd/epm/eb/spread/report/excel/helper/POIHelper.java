package kd.epm.eb.spread.report.excel.helper;

import java.math.BigDecimal;

import kd.epm.eb.common.utils.ConvertUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class POIHelper {

    /** The number of columns in use: one past the right-most cell of any row (0 for an empty sheet). */
    public static int getLastFilledColumn(Sheet sheet) {
        int last = 0;
        for (Row row : sheet) {
            last = Math.max(last, row.getLastCellNum());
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
