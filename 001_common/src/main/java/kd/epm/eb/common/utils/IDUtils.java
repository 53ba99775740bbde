/*
 * Converts ids to Long, treating null and zero as the same missing id; equals compares after that
 * mapping, so null equals 0L.
 */
package kd.epm.eb.common.utils;

import java.util.Objects;

/**
 * Null-safe id conversion: a missing id (null, blank text) is 0.
 */
public class IDUtils {

    public static Long toLong(Object id) {
        if (id instanceof Number) {
            return ((Number) id).longValue();
        }
        String text = id == null ? "" : id.toString().trim();
        // Trimmed text must parse as a whole number, else Long.valueOf throws
        // NumberFormatException; a Double 3.9 takes the Number branch and becomes 3.
        return text.isEmpty() ? 0L : Long.valueOf(text);
    }

    public static boolean isNull(Long id) {
        return id == null || id == 0L;
    }

    public static boolean isEmptyLong(Long id) {
        return isNull(id);
    }

    public static boolean equals(Long a, Long b) {
        return Objects.equals(toLong(a), toLong(b));
    }

    public static String toString(Long id) {
        return id == null ? "" : id.toString();
    }
}
