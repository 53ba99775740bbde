/*
 * Saves, queries, deletes and clears member quotes of a model. Each "TEMPLATE:DIM:MEMBER" argument
 * becomes a quote from that template to the member found in the model cache, with a null target
 * when the member is not found. Quotes are saved through the first MemberQuoteService that
 * ServiceLoader finds, then queried by target members, by template and for the whole model. Then
 * the first template's quotes are deleted and the scheme's quotes cleared with no members, with
 * the last member and with a null array, the model's quotes printed after each step.
 */
package kd.epm.eb.examples;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.stream.Collectors;

import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.dao.memberQuote.MemberQuoteDao;
import kd.epm.eb.service.memberQuote.MemberQuoteService;

/**
 * J9: member quotes. "SCRIPT MODEL SCHEME TEMPLATE:DIM:MEMBER..." saves each template's quote of a
 * member, prints the queries, then deletes, clears and prints the model's quotes after each step.
 */
public class J9Example {

    public static void main(String[] args) {
        ExampleSupport.runScript(args[0]);
        Long modelId = Long.valueOf(args[1]);
        Long schemeId = Long.valueOf(args[2]);
        IModelCacheHelper cache = ModelCacheContext.getOrCreate(modelId);
        List<MemberQuoteDao> quotes = new ArrayList<>();
        for (int i = 3; i < args.length; i++) {
            // "12:Entity:E01" gives template 12, dimension Entity and member number E01.
            String[] q = args[i].split(":");
            Member member = cache.getMember(q[1], q[2]);
            quotes.add(new MemberQuoteDao(modelId, schemeId, MemberQuoteDao.SOURCE_TEMPLATE, Long.valueOf(q[0]), q[1],
                    MemberQuoteDao.TARGET_MEMBER, member == null ? null : member.getId()));
        }
        // With no MemberQuoteService provider on the class path, orElseThrow throws
        // NoSuchElementException.
        MemberQuoteService service = ServiceLoader.load(MemberQuoteService.class).findFirst().orElseThrow();
        service.save(quotes);
        Set<Long> targets = quotes.stream().map(MemberQuoteDao::getTargetId).collect(Collectors.toSet());
        // -1 joins the saved targets in the query; a target can be null when its member was not
        // found.
        targets.add(-1L);
        System.out.println("quoted among " + targets + ": " + service.queryQuote(modelId, schemeId, targets, MemberQuoteDao.TARGET_MEMBER));
        service.queryTemplateQuote(Collections.singleton(modelId)).getOrDefault(modelId, Map.of()).forEach((template, rows) -> System.out.println("template "
                + template + " (scheme/dimension/member/type): " + rows.stream().map(Arrays::toString).collect(Collectors.joining(" "))));
        System.out.println("model quotes (scheme -> dimension -> members): " + service.queryQuote(modelId));
        // Only the first quote's template is deleted; with no quotes the set is empty.
        Set<Long> template = quotes.stream().limit(1).map(MemberQuoteDao::getSourceId).collect(Collectors.toSet());
        System.out.println("delete template " + template + ": " + service.delete(MemberQuoteDao.SOURCE_TEMPLATE, template)
                + " -> " + service.queryQuote(modelId));
        // The last quote's member, or null when there are no quotes.
        Long lastMember = quotes.isEmpty() ? null : quotes.get(quotes.size() - 1).getTargetId();
        service.clearQuote(modelId, schemeId);
        System.out.println("clear no members -> " + service.queryQuote(modelId));
        service.clearQuote(modelId, schemeId, lastMember);
        System.out.println("clear member " + lastMember + " -> " + service.queryQuote(modelId));
        // Casting null to Long[] passes a null array itself, not an array holding one null member.
        service.clearQuote(modelId, schemeId, (Long[]) null);
        System.out.println("clear whole model -> " + service.queryQuote(modelId));
    }
}
