/*
 * Feeds command-line words into the LambdaUtils helpers and prints what each returns. The first
 * argument is the search text and the rest form the list; every predicate tests whether a word
 * contains that text. Lookups, index lookups, indexed pairs, a matched/not-matched split and
 * generated lists come first, then the error-handling helpers get, run and runWithError with calls
 * that can fail.
 */
package kd.epm.eb.examples;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.epm.eb.common.utils.base.LambdaUtils;
import kd.epm.eb.common.utils.base.pojo.TargetPojo;

import org.apache.commons.lang3.tuple.Pair;

/**
 * J3: what the LambdaUtils helpers return. Args: a text to look for, then the words of a list.
 */
public class J3Example {

    public static void main(String[] args) {
        String part = args[0];
        // subList is a view from index 1, so with only one argument the list is empty; with none,
        // args[0] above already throws.
        List<String> words = Arrays.asList(args).subList(1, args.length);
        System.out.println("list: " + words + ", looking for \"" + part + "\"");

        System.out.println("getTarget: " + LambdaUtils.getTarget(words, w -> w.contains(part)));
        System.out.println("getTargetIndexInteger: " + LambdaUtils.getTargetIndexInteger(words, w -> w.contains(part)));
        List<TargetPojo<String>> pojos = LambdaUtils.getTargetPojoList(words);
        System.out.println("getTargetPojoList: " + (pojos == null ? null
                : pojos.stream().map(p -> p.getIndexInteger() + "=" + p.getTarget()).collect(Collectors.joining(", "))));
        Pair<List<String>, List<String>> pair = LambdaUtils.getMatchedAndNotMatchedListPair(words, w -> w.contains(part));
        System.out.println("matched: " + pair.getLeft() + ", not matched: " + pair.getRight());
        System.out.println("getList(3): " + LambdaUtils.getList(3, i -> part + i));
        // Length of the first matching word, or -1 from the fallback when getTarget finds none.
        System.out.println("ifPresent: " + LambdaUtils.ifPresent(LambdaUtils.getTarget(words, w -> w.contains(part)), String::length, w -> -1));
        System.out.println("getParamPojo: " + Arrays.toString(LambdaUtils.getParamPojo((Object[]) args).getObjectArray()));

        // Integer.valueOf throws NumberFormatException for non-numeric text, which the handler
        // turns into -1; the last callback receives the error and the result.
        Integer number = LambdaUtils.get(() -> Integer.valueOf(part), e -> -1, (e, r) -> System.out.println("get finally: error=" + e + ", result=" + r));
        System.out.println("get(Integer.valueOf(\"" + part + "\")) with handler: " + number);
        // get(size()) is always one past the end, so this call throws IndexOutOfBoundsException,
        // which is handed to the handler.
        LambdaUtils.run(() -> words.get(words.size()), e -> System.out.println("run handler got: " + e));
        System.out.println("runWithError(parse): " + LambdaUtils.runWithError(() -> Long.parseLong(part)));
    }
}
