package kd.epm.eb.common.utils;

import java.math.BigDecimal;
import java.util.Date;

import org.apache.poi.ss.usermodel.DateUtil;

public class ConvertUtils {

    /**
     * The date as OLE Automation text, "/OADate(n)/", n being days since 1899-12-30 with the time
     * of day as the fraction.
     */
    public static String convertToOADate(Date date) {
        return "/OADate(" + BigDecimal.valueOf(DateUtil.getExcelDate(date)).stripTrailingZeros().toPlainString() + ")/";
    }
}
