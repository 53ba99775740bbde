/*
 * Wraps runnables and suppliers so that any thrown Throwable is logged and then either rethrown or
 * passed to a caller-supplied handler. An optional finally callback sees the error (null on
 * success) and, for suppliers, the produced value. The remaining helpers are small null-tolerant
 * searches and builders over lists, collections and arrays: first match, first match with its
 * index, index wrapping, sized list generation, and a split into matched and unmatched lists. The
 * searches return null when the input or predicate is null or empty, while the split returns a
 * pair of empty lists.
 */
package kd.epm.eb.common.utils.base;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.eb.common.utils.base.pojo.ParamPojo;
import kd.epm.eb.common.utils.base.pojo.TargetPojo;

import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang3.tuple.Pair;

public class LambdaUtils {
	private static final Log log = LogFactory.getLog(LambdaUtils.class);

	public static void run(Runnable runnable) {
		run(runnable, null, null);
	}

	public static void run(Runnable runnable, Consumer<Throwable> throwableConsumer) {
		run(runnable, throwableConsumer, null);
	}

	/**
	 * Every failure is logged first. With no handler the same Throwable propagates unchanged,
	 * which needs no throws clause because the try body can only throw unchecked types. With a
	 * handler it absorbs the failure and the method returns normally. The finally consumer runs on
	 * both paths and receives null when the runnable succeeded.
	 */
	public static void run(Runnable runnable, Consumer<Throwable> throwableConsumer, Consumer<Throwable> finallyConsumer) {
		Throwable finallyThrowable = null;
		try {
			runnable.run();
		} catch (Throwable throwable) {
			log.error(throwable);
			finallyThrowable = throwable;
			if (throwableConsumer == null) {
				throw throwable;
			} else {
				throwableConsumer.accept(throwable);
			}
		} finally {
			if (finallyConsumer != null) {
				finallyConsumer.accept(finallyThrowable);
			}
		}
	}

	public static <T> T get(Supplier<T> supplier) {
		return get(supplier, null, null);
	}

	public static <T> T get(Supplier<T> supplier, Function<Throwable, T> throwableFunction) {
		return get(supplier, throwableFunction, null);
	}

	public static <T> T get(Supplier<T> supplier, BiConsumer<Throwable, T> finallyBiConsumer) {
		return get(supplier, null, finallyBiConsumer);
	}

	/**
	 * The supplier's value is stored in t inside the return expression so the finally callback can
	 * see it. If the supplier throws, t stays null, so the callback gets (throwable, null) even
	 * when the fallback function returned a value, because that value is never stored in t.
	 */
	public static <T> T get(Supplier<T> supplier, Function<Throwable, T> throwableFunction, BiConsumer<Throwable, T> finallyBiConsumer) {
		Throwable finallyThrowable = null;
		T        t                 = null;
		try {
			return t = supplier.get();
		} catch (Throwable throwable) {
			log.error(throwable);
			finallyThrowable = throwable;
			if (throwableFunction == null) {
				throw throwable;
			} else {
				return throwableFunction.apply(throwable);
			}
		} finally {
			if (finallyBiConsumer != null) {
				finallyBiConsumer.accept(finallyThrowable, t);
			}
		}
	}

	public static <T> T doNothing() {
		return null;
	}

	public static <T> T doNothing(T t) {
		return t;
	}

	public static ParamPojo getParamPojo(Object... objectArray) {
		return new ParamPojo(objectArray);
	}

	public static <T, R> R apply(T t, Function<T, R> function) {
		return function.apply(t);
	}

	public static <T> void accept(T t, Consumer<T> consumer) {
		consumer.accept(t);
	}

	public static <T> Function<T, T> selfFunction() {
		return item -> item;
	}

	/**
	 * Returns true when the runnable threw anything. Unlike run, the Throwable is swallowed
	 * without being logged.
	 */
	public static boolean runWithError(Runnable runnable) {
		try {
			runnable.run();
			return false;
		} catch (Throwable throwable) {
			return true;
		}
	}

	/**
	 * 返回list中第一个满足条件的元素。
	 */
	public static <T> T getTarget(List<T> list, Predicate<T> predicate) {
		if (list == null || list.isEmpty() || predicate == null) {
			return null;
		}

		for (T item : list) {
			if (predicate.test(item)) {
				return item;
			}
		}

		return null;
	}

	/**
	 * Same first-match search as the List overload, in the collection's own iteration order.
	 */
	public static <T> T getTarget(Collection<T> list, Predicate<T> predicate) {
		if (list == null || list.isEmpty() || predicate == null) {
			return null;
		}

		for (T item : list) {
			if (predicate.test(item)) {
				return item;
			}
		}

		return null;
	}

	/**
	 * Null array elements are passed to the predicate as they are.
	 */
	public static <T> T getTarget(T[] array, Predicate<T> predicate) {
		if (array == null || array.length == 0 || predicate == null) {
			return null;
		}

		for (T item : array) {
			if (predicate.test(item)) {
				return item;
			}
		}

		return null;
	}

	/**
	 * Returns null both for null or empty input and when nothing matches, so callers cannot tell
	 * the two cases apart. Otherwise it returns the zero-based index; for example [a, b, c] with a
	 * predicate matching b gives 1.
	 */
	public static <T> Integer getTargetIndexInteger(List<T> list, Predicate<T> predicate) {
		TargetPojo<T> targetPojo = getTargetPojo(list, predicate);
		if (targetPojo == null) {
			return null;
		} else {
			return targetPojo.getIndexInteger();
		}
	}

	/**
	 * 返回list中第一个满足条件的元素及其下标。
	 */
	public static <T> TargetPojo<T> getTargetPojo(List<T> list, Predicate<T> predicate) {
		if (list == null || list.isEmpty() || predicate == null) {
			return null;
		}

		// The size is read once and elements are fetched by index, so the cost of each get depends
		// on the List implementation.
		int listSizeInt = list.size();
		for (int i = 0; i < listSizeInt; i++) {
			if (predicate.test(list.get(i))) {
				return new TargetPojo<T>().setTarget(list.get(i)).setIndexInteger(i);
			}
		}

		return null;
	}

	/**
	 * Pairs every element with its position, so [x, y] becomes (x, 0), (y, 1). Null or empty input
	 * gives null, not an empty list.
	 */
	public static <T> List<TargetPojo<T>> getTargetPojoList(List<T> list) {
		if (list == null || list.isEmpty()) {
			return null;
		}

		List<TargetPojo<T>> targetPojoList = new ArrayList<>(list.size());
		int listSizeInt = list.size();
		for (int i = 0; i < listSizeInt; i++) {
			targetPojoList.add(new TargetPojo<T>().setTarget(list.get(i)).setIndexInteger(i));
		}

		return targetPojoList;
	}

	/**
	 * When t is null, the fallback is called with null or, if it is absent, null is returned.
	 * presentFunction is only invoked for a non-null t.
	 */
	public static <T, R> R ifPresent(T t, Function<T, R> presentFunction, Function<T, R> notPresentFunction) {
		if (t != null) {
			return presentFunction.apply(t);
		} else {
			if (notPresentFunction == null) {
				return null;
			} else {
				return notPresentFunction.apply(null);
			}
		}
	}

	public static <T, R> R ifPresent(T t, Function<T, R> presentFunction) {
		return ifPresent(t, presentFunction, null);
	}


	/**
	 * Calls function with 0 through n-1 and collects the results. For example, getList(3, i ->
	 * "?") gives [?, ?, ?]. A null size or one below 1 yields null, not an empty list.
	 */
	public static <T> List<T> getList(Integer sizeInteger, Function<Integer, T> function) {
		if (sizeInteger == null || sizeInteger < 1) {
			return null;
		}

		List<T> list = new ArrayList<>(sizeInteger);
		for (int i = 0; i < sizeInteger; i++) {
			list.add(function.apply(i));
		}

		return list;
	}

	/**
	 * Each element goes to exactly one side, in iteration order. Empty input gives immutable empty
	 * lists; otherwise both lists are new mutable lists.
	 */
	public static <T> Pair<List<T>, List<T>> getMatchedAndNotMatchedListPair(Collection<T> collection, Predicate<T> predicate) {
		if (collection == null || collection.isEmpty() || predicate == null) {
			return Pair.of(Collections.emptyList(), Collections.emptyList());
		}

		List<T> matchedList   = Lists.newArrayList();
		List<T> notMatchedList = Lists.newArrayList();
		for (T t : collection) {
			if (predicate.test(t)) {
				matchedList.add(t);
			} else {
				notMatchedList.add(t);
			}
		}

		return Pair.of(matchedList, notMatchedList);
	}
}
