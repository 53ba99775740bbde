package kd.epm.eb.business.task.util;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;

public class DateCheckUtil {

    /**
     * True when the value has the pattern's length and is a real calendar date in it. The year
     * letters y and Y both stand for the calendar year.
     */
    public static boolean isLegalDate(int len, String value, String pattern) {
        if (value == null || len != pattern.length()) {
            return false;
        }
        try {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern.replaceAll("[yY]", "u"))
                    .withResolverStyle(ResolverStyle.STRICT);
            LocalDate.parse(value, formatter);
            return true;
        } catch (DateTimeParseException e) {
            return false;
        }
    }
}
