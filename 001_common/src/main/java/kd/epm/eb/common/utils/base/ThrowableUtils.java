package kd.epm.eb.common.utils.base;

public class ThrowableUtils {

	/**
	 * The first non-blank message along the cause chain, else the throwable's class name; "" for
	 * null.
	 */
	public static String getMessageString(Throwable throwable) {
		for (Throwable item = throwable; item != null; item = item.getCause()) {
			if (item.getMessage() != null && !item.getMessage().isBlank()) {
				return item.getMessage();
			}
		}
		return throwable == null ? "" : throwable.getClass().getName();
	}
}
