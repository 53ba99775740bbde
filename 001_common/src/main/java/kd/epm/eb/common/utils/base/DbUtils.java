package kd.epm.eb.common.utils.base;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.epm.eb.common.utils.CommonServiceHelper;

import org.apache.commons.lang3.reflect.FieldUtils;

public class DbUtils {

	public static final DBRoute EPM_DBROUTE = DBRoute.of("epm");

	/**
	 * One T per row, each field annotated with OrmColumnAnnotation taking the column of that
	 * name. An empty list for no rows.
	 */
	public static <T> List<T> getRowMapList(Class<T> clazz, String algoKeyString, DBRoute dbRoute, String sqlString, Object[] paramObjectArray) {
		final Map<String, Field> fieldMap = FieldUtils.getFieldsListWithAnnotation(clazz, OrmColumnAnnotation.class)
										.stream()
										.collect(Collectors.toMap(item -> item.getAnnotation(OrmColumnAnnotation.class).value(), item -> item));
		return getRowMapList(algoKeyString, dbRoute, sqlString, paramObjectArray).stream().map(item -> getInstance(clazz, item, fieldMap)).collect(Collectors.toList());
	}

	/**
	 * One map per row, keyed by column label, in select order.
	 */
	public static List<Map<String, Object>> getRowMapList(String algoKeyString, DBRoute dbRoute, String sqlString, Object[] paramObjectArray) {
		try (DataSet dataSet = DB.queryDataSet(algoKeyString, dbRoute, sqlString, paramObjectArray)) {
			return CommonServiceHelper.transDataSet(dataSet);
		}
	}

	/**
	 * A new T (no-arg constructor) whose fields take the row's values by column, converted to
	 * the field's type. Columns with no field are skipped.
	 */
	public static <T> T getInstance(Class<T> clazz, Map<String, Object> rowMap, Map<String, Field> columnToFieldMap) {
		try {
			T t = clazz.getDeclaredConstructor().newInstance();
			for (Map.Entry<String, Object> entry : rowMap.entrySet()) {
				Field field = columnToFieldMap.get(entry.getKey());
				if (field != null) {
					FieldUtils.writeField(field, t, convert(entry.getValue(), field.getType()), true);
				}
			}
			return t;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot build " + clazz.getName() + " from a row", e);
		}
	}

	private static Object convert(Object valueObject, Class<?> typeClass) {
		if (valueObject == null || typeClass.isInstance(valueObject)) {
			return valueObject;
		} else if (typeClass == String.class) {
			return valueObject.toString();
		} else if (typeClass == Long.class) {
			return ObjUtils.getLong(valueObject);
		}
		return valueObject;
	}
}
