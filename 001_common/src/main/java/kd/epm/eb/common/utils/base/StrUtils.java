package kd.epm.eb.common.utils.base;

public class StrUtils {

	/**
	 * Puts the args, in order, in place of each "{}" of the template. Extra args are dropped and
	 * extra "{}" stay.
	 */
	public static String format(String templateString, Object... argObjectArray) {
		StringBuilder stringBuilder = new StringBuilder();
		int fromInt = 0;
		for (Object argObject : argObjectArray) {
			int atInt = templateString.indexOf("{}", fromInt);
			if (atInt < 0) {
				break;
			}
			stringBuilder.append(templateString, fromInt, atInt).append(argObject);
			fromInt = atInt + 2;
		}
		return stringBuilder.append(templateString.substring(fromInt)).toString();
	}
}
