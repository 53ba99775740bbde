/*
 * Builds and runs a single-table select or update against the table named by the class's
 * OrmTableAnnotation. Where fragments accumulate in one string joined with "and" (or "or" for
 * orEqual), and bound values accumulate in one list in call order. Because values bind to "?"
 * positionally, values must be added in the same order their placeholders appear in the final SQL.
 * For an update, the set values therefore have to be added through param before any whereEqual or
 * whereIn call. Instances come only from the static clazz factories and end with toRowList,
 * getTarget, the map methods or update.
 */
package kd.epm.eb.common.utils.base;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;

public class OrmBuilder<T> {

	// region keyword
	public static final String select = "select";
	public static final String update = "update";
	public static final String from   = "from";
	public static final String where  = "where";
	public static final String in     = "in";
	public static final String and    = "and";
	public static final String or     = "or";
	public static final String equal  = "=";
	private static final String SPACE = " ";
	private static final String not   = "not";
	public static final String set = "set";
	// endregion

	public static final String QUESTION_MARK_STRING = "?";
	public static final String COMMA_STRING = ",";

	public static Long ZERO_LONG = 0L;
	public static Long ONE_LONG  = 1L;

	private OrmBuilder() {
	}

	private DBRoute dbRoute;
	private Class<T> clazz;
	/**
	 * Serves both as the select column list and as the default set columns for an update.
	 */
	private String[] fieldNameStringArray;
	/**
	 * Starts empty so the first condition gets no leading connective.
	 */
	private String whereSqlString = "";
	private String setSqlString;
	/**
	 * Values bound to "?" placeholders in insertion order, shared by the where and set clauses.
	 */
	private final List<Object> paramObjectList = new ArrayList<>(16);

	public static <T> OrmBuilder<T> clazz(final Class<T> clazz, DBRoute paramDbRoute) {
		OrmBuilder<T> ormBuilder = new OrmBuilder<>();

		ormBuilder.clazz = clazz;
		ormBuilder.dbRoute = paramDbRoute == null ? DbUtils.EPM_DBROUTE : paramDbRoute;

		return ormBuilder;
	}

	public static <T> OrmBuilder<T> clazz(final Class<T> clazz) {
		return clazz(clazz, null);
	}

	public OrmBuilder<T> field(String... fieldNameStringArray) {
		this.fieldNameStringArray = fieldNameStringArray;
		return this;
	}

	/**
	 * The fragment is appended as raw SQL and adds no parameters, so any "?" inside it needs a
	 * matching param call.
	 */
	public OrmBuilder<T> where(String whereSqlString) {
		// add where keyword.
		if (StringUtils.isNotBlank(this.whereSqlString)) {
			this.whereSqlString += (SPACE + and + SPACE);
		}

		// add sql.
		this.whereSqlString += whereSqlString;

		return this;
	}

	/**
	 * The template arguments end up in the SQL text itself. They are not added to the parameter
	 * list.
	 */
	public OrmBuilder<T> where(String templateString, Object... argObjectArray) {
		// add where keyword.
		if (StringUtils.isNotBlank(whereSqlString)) {
			whereSqlString += (SPACE + and + SPACE);
		}

		// add sql.
		whereSqlString += StrUtils.format(templateString, argObjectArray);

		return this;
	}

	/**
	 * The pieces are joined with single spaces and prefixed with a space. For example, ("a", "=",
	 * "1") after an existing condition appends " and  a = 1".
	 */
	public OrmBuilder<T> whereAppend(String... appendStringArray) {
		// add where keyword.
		if (StringUtils.isNotBlank(whereSqlString)) {
			whereSqlString += (SPACE + and + SPACE);
		}

		// add sql.
		whereSqlString += (SPACE + String.join(SPACE, appendStringArray));

		return this;
	}

	public <I> OrmBuilder<T> whereEqual(String fieldNameString, I input) {
		// add where keyword.
		if (StringUtils.isNotBlank(whereSqlString)) {
			whereSqlString += (SPACE + and + SPACE);
		}

		// add sql.
		whereSqlString += (fieldNameString + SPACE + equal + SPACE + QUESTION_MARK_STRING);

		// add param.
		paramObjectList.add(input);

		return this;
	}

	public <I> OrmBuilder<T> whereNotEqual(String fieldNameString, I input) {
		// add where keyword.
		if (StringUtils.isNotBlank(whereSqlString)) {
			whereSqlString += (SPACE + and + SPACE);
		}

		// add sql.
		whereSqlString += (fieldNameString + SPACE + "!=" + SPACE + QUESTION_MARK_STRING);

		// add param.
		paramObjectList.add(input);

		return this;
	}

	/**
	 * The "or" is appended without parentheses. Under SQL precedence, "x = ? and y = ? or z = ?"
	 * means (x and y) or z.
	 */
	public <I> OrmBuilder<T> orEqual(String fieldNameString, I input) {
		// add where keyword.
		if (StringUtils.isNotBlank(whereSqlString)) {
			whereSqlString += (SPACE + or + SPACE);
		}

		// add sql.
		whereSqlString += (fieldNameString + SPACE + equal + SPACE + QUESTION_MARK_STRING);

		// add param.
		paramObjectList.add(input);

		return this;
	}

	/**
	 * A null or empty collection adds nothing, so the query is simply not restricted on this
	 * field. For example, whereIn("fid", [5, 7]) appends "fid in (?,?)" and binds 5 and 7.
	 */
	public <I> OrmBuilder<T> whereIn(String fieldNameString, final Collection<I> collection) {
		// skip empty collection.
		if (CollectionUtils.isEmpty(collection)) {
			return this;
		}

		// add where keyword.
		if (StringUtils.isNotBlank(whereSqlString)) {
			whereSqlString += (SPACE + and + SPACE);
		}

		// add sql.
		whereSqlString += (fieldNameString + SPACE + in + SPACE + inValuePlaceholderString(collection.size()));

		// add param.
		paramObjectList.addAll(collection);

		return this;
	}

	/**
	 * Same skipping and binding as whereIn, with "not in".
	 */
	public <I> OrmBuilder<T> whereNotIn(String fieldNameString, final Collection<I> collection) {
		// skip empty collection.
		if (CollectionUtils.isEmpty(collection)) {
			return this;
		}

		// add where keyword.
		if (StringUtils.isNotBlank(whereSqlString)) {
			whereSqlString += (SPACE + and + SPACE);
		}

		// add sql.
		whereSqlString += (fieldNameString + SPACE + not + SPACE + in + SPACE + inValuePlaceholderString(collection.size()));

		// add param.
		paramObjectList.addAll(collection);

		return this;
	}

	/**
	 * A size of 3 gives "(?,?,?)". Sizes below 1 make getList return null, which String.join
	 * cannot accept; whereIn and whereNotIn skip empty collections before reaching this point.
	 */
	public static String inValuePlaceholderString(int sizeInt) {
		return "(" + String.join(COMMA_STRING, LambdaUtils.getList(sizeInt, indexInteger -> QUESTION_MARK_STRING)) + ")";
	}

	public OrmBuilder<T> param(Object[] paramObjectArray) {
		paramObjectList.addAll(Arrays.stream(paramObjectArray).collect(Collectors.toList()));
		return this;
	}

	public <I> OrmBuilder<T> param(List<I> paramObjectList) {
		this.paramObjectList.addAll(paramObjectList);
		return this;
	}

	public OrmBuilder<T> paramNumber(Number... numberObjectArray) {
		paramObjectList.addAll(Arrays.stream(numberObjectArray).collect(Collectors.toList()));
		return this;
	}

	public OrmBuilder<T> setSqlString(String setSqlString) {
		this.setSqlString = setSqlString;
		return this;
	}

	public OrmBuilder<T> setColumnString(List<String> setColumnStringList) {
		// ["a", "b"] becomes "a = ?,b = ?". This replaces the field list as the set clause of an
		// update.
		this.setSqlString = setColumnStringList.stream().map(item -> item + SPACE + equal + SPACE + QUESTION_MARK_STRING).collect(Collectors.joining(COMMA_STRING));
		return this;
	}

	public OrmBuilder<T> setColumnString(String... setColumnStringArray) {
		return setColumnString(Arrays.asList(setColumnStringArray));
	}

	/**
	 * For example, field("fid", "fname") plus whereEqual("fid", 1) gives "select fid,fname from
	 * <table> where fid = ?". This requires field to have been called and the class to carry
	 * OrmTableAnnotation.
	 */
	private String getSelectSqlString() {
		StringBuilder stringBuilder = new StringBuilder(select);

		// add field.
		stringBuilder.append(SPACE);
		stringBuilder.append(String.join(COMMA_STRING, fieldNameStringArray));

		// add table.
		stringBuilder.append(SPACE);
		stringBuilder.append(from);
		stringBuilder.append(SPACE);
		stringBuilder.append(clazz.getAnnotation(OrmTableAnnotation.class).value());

		// add where.
		if (StringUtils.isNotBlank(whereSqlString)) {
			stringBuilder.append(SPACE);
			stringBuilder.append(where);
			stringBuilder.append(SPACE);
			stringBuilder.append(whereSqlString);
		}

		return stringBuilder.toString();
	}

	/**
	 * Zero rows give null and one row gives that row. More than one row throws rather than picking
	 * one.
	 */
	public T getTarget() {
		List<T> list = toRowList();
		if (list == null || list.size() == 0) {
			return null;
		} else if (list.size()==1) {
			return list.get(0);
		} else {
			throw new IllegalArgumentException("More than one result.");
		}
	}

	public List<T> toRowList() {
		return DbUtils.getRowMapList(clazz, ThreadUtils.getAlgoKeyString(3), dbRoute, getSelectSqlString(), paramObjectList.toArray());
	}

	/**
	 * Maps each OrmColumnAnnotation value to its field so each row can be turned into an instance,
	 * keyed by the named column's value as a string. Collectors.toMap throws IllegalStateException
	 * on duplicate keys, whether two rows share a key or two fields share a column name.
	 */
	public Map<String, T> toStringRowMap(String columnNameString) {
		final List<Map<String, Object>> rowMapList = DbUtils.getRowMapList(ThreadUtils.getAlgoKeyString(3), dbRoute, getSelectSqlString(), paramObjectList.toArray());
		final Map<String, Field> fieldMap = FieldUtils.getFieldsListWithAnnotation(clazz, OrmColumnAnnotation.class)
										.stream()
										.collect(Collectors.toMap(item -> item.getAnnotation(OrmColumnAnnotation.class).value(), item -> item));
		return rowMapList.stream().collect(Collectors.toMap(item -> ObjUtils.getString(item.get(columnNameString)), item -> DbUtils.getInstance(clazz, item, fieldMap)));
	}

	/**
	 * Same as toStringRowMap, but the key is converted to Long.
	 */
	public Map<Long, T> toLongRowMap(String columnNameString) {
		final List<Map<String, Object>> rowMapList = DbUtils.getRowMapList(ThreadUtils.getAlgoKeyString(3), dbRoute, getSelectSqlString(), paramObjectList.toArray());
		final Map<String, Field> fieldMap = FieldUtils.getFieldsListWithAnnotation(clazz, OrmColumnAnnotation.class)
										.stream()
										.collect(Collectors.toMap(item -> item.getAnnotation(OrmColumnAnnotation.class).value(), item -> item));
		return rowMapList.stream().collect(Collectors.toMap(item -> ObjUtils.getLong(item.get(columnNameString)), item -> DbUtils.getInstance(clazz, item, fieldMap)));
	}

	/**
	 * A non-blank setSqlString wins. Otherwise each field becomes "name = ?". A typical result is
	 * "update <table> set a = ?,b = ? where fid = ?".
	 */
	private String getUpdateSqlString() {
		StringBuilder stringBuilder = new StringBuilder(update);

		// add table.
		stringBuilder.append(SPACE);
		stringBuilder.append(clazz.getAnnotation(OrmTableAnnotation.class).value());

		// add set keyword.
		stringBuilder.append(SPACE);
		stringBuilder.append(set);
		stringBuilder.append(SPACE);

		// add set sql.
		if (StringUtils.isNotBlank(setSqlString)) {
			stringBuilder.append(setSqlString);
		} else {
			stringBuilder.append(Arrays.stream(fieldNameStringArray).map(item -> item + SPACE + equal + SPACE + QUESTION_MARK_STRING).collect(Collectors.joining(COMMA_STRING)));
		}

		// add where keyword.
		if (StringUtils.isNotBlank(whereSqlString)) {
			stringBuilder.append(SPACE);
			stringBuilder.append(where);
			stringBuilder.append(SPACE);
			stringBuilder.append(whereSqlString);
		}

		return stringBuilder.toString();
	}

	/**
	 * With no where conditions the statement has no where clause and updates every row of the
	 * table.
	 */
	public void update() {
		DB.execute(dbRoute, this.getUpdateSqlString(), paramObjectList.toArray());
	}

}
