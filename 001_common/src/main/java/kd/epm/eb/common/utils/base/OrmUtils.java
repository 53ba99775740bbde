/*
 * Checks a string's length against the maximum declared by OrmColumnMaxLengthAnnotation on the
 * field whose OrmColumnAnnotation value equals the given column name, and throws a localized
 * KDBizException naming errorStartString when the string is longer.
 */
package kd.epm.eb.common.utils.base;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;

public class OrmUtils {

	public static <T> void checkMaxLength(final Class<T> clazz, final String columnNameString, final String needCheckString, final String errorStartString) {
		// Any null or blank argument silently skips the check.
		if (null == clazz || StringUtils.isBlank(columnNameString) || StringUtils.isBlank(needCheckString) || StringUtils.isBlank(errorStartString)) {
			return;
		}

		// Uses the first matching field that carries a max-length annotation; if there is none,
		// nothing is checked. For example, a limit of 50 and a 51-character string throws, with 50
		// in the message.
		final Integer maxLengthInteger = FieldUtils.getFieldsListWithAnnotation(clazz, OrmColumnAnnotation.class).stream()
				.filter(item -> columnNameString.equals(item.getAnnotation(OrmColumnAnnotation.class).value()))
				.map(item -> LambdaUtils.ifPresent(item.getAnnotation(OrmColumnMaxLengthAnnotation.class), OrmColumnMaxLengthAnnotation::value))
				.filter(item -> item != null)
				.findFirst().orElse(null);
		if (maxLengthInteger != null && needCheckString.length() > maxLengthInteger) {
			throw new KDBizException(ResManager.loadResFormat("%1的长度不可超过%2", "OrmUtils_1", "epm-eb-formplugin", errorStartString, maxLengthInteger));
		}
	}

}
