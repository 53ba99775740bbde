/*
 * Null-tolerant checks in which null equals only null and a whitespace-only string counts as not
 * empty.
 */
package kd.epm.eb.common.utils;

/**
 * Null-safe string helpers.
 */
public class StringUtils {

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
