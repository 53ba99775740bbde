package kd.epm.eb.common.utils.base;

public class ObjUtils {

	public static String getString(Object object) {
		return object == null ? null : object.toString();
	}

	/**
	 * Null or blank gives null; text must hold a whole number.
	 */
	public static Long getLong(Object object) {
		if (object == null) {
			return null;
		} else if (object instanceof Number) {
			return ((Number) object).longValue();
		}
		String string = object.toString().trim();
		return string.isEmpty() ? null : Long.valueOf(string);
	}
}
