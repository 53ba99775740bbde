/*
 * Exercises LambdaUtils list helpers (first match, index, index pairs, matched/unmatched split,
 * generated lists, null-or-value branching) and its failure handlers for suppliers and runnables.
 */
package kd.epm.eb.common.utils.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;

class LambdaUtilsTest {

	private final List<String> words = Arrays.asList("apple", "banana", "mango");

	@Test
	void findsSplitsAndBuildsLists() {
		// Gives the first match in list order: banana, though mango also contains "an".
		assertEquals("banana", LambdaUtils.getTarget(words, w -> w.contains("an")));
		assertEquals(2, LambdaUtils.getTargetIndexInteger(words, w -> w.startsWith("m")));
		// No match gives a null index, not -1.
		assertNull(LambdaUtils.getTargetIndexInteger(words, w -> w.isEmpty()));
		assertEquals("mango", LambdaUtils.getTargetPojoList(words).get(2).getTarget());
		Pair<List<String>, List<String>> pair = LambdaUtils.getMatchedAndNotMatchedListPair(words, w -> w.contains("an"));
		assertEquals(Arrays.asList("banana", "mango"), pair.getLeft());
		assertEquals(Arrays.asList("apple"), pair.getRight());
		assertEquals(Arrays.asList("?", "?"), LambdaUtils.getList(2, i -> "?"));
		// A count of 0 gives null, not an empty list.
		assertNull(LambdaUtils.getList(0, i -> "?"));
		assertEquals(5, LambdaUtils.ifPresent("apple", String::length, s -> -1));
		// A null value goes to the fallback function.
		assertEquals(-1, LambdaUtils.ifPresent((String) null, String::length, s -> -1));
	}

	@Test
	void handlersDecideWhatAFailureGives() {
		List<Object> seen = new ArrayList<>();
		assertEquals(-1, LambdaUtils.get(() -> Integer.valueOf("x"), e -> -1, (e, r) -> seen.add(r)));
		assertEquals(7, LambdaUtils.get(() -> 7, (e, r) -> seen.add(r)));
		// The second handler sees the supplier's result, so a failed call adds null even though
		// the first handler returned -1.
		assertEquals(Arrays.asList(null, 7), seen);
		// With no handler the exception propagates.
		assertThrows(NumberFormatException.class, () -> LambdaUtils.get(() -> Integer.valueOf("x")));

		RuntimeException failure = new IllegalStateException("boom");
		LambdaUtils.run(() -> {
			throw failure;
		}, seen::add, seen::add);
		// Both handlers receive the same throwable, at positions 2 and 3 after the two earlier
		// entries.
		assertSame(failure, seen.get(2));
		assertSame(failure, seen.get(3));
		assertThrows(IllegalStateException.class, () -> LambdaUtils.run(() -> {
			throw failure;
		}));
		// An Error is caught too and reported as true.
		assertTrue(LambdaUtils.runWithError(() -> {
			throw new OutOfMemoryError();
		}));
	}
}
