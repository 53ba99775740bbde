package kd.epm.eb.common.cache.impl;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kd.epm.eb.common.enums.SysDimensionEnum;

/**
 * A tree of members of one dimension: a view (a chosen subset with its own parents and names) or
 * the dimension's whole member tree.
 */
public class View {

    /** Dimensions that have no views, so no view members to keep in step. */
    public static final Set<String> NoViewDimNums = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            SysDimensionEnum.BudgetPeriod.getNumber(), SysDimensionEnum.Version.getNumber(),
            SysDimensionEnum.DataType.getNumber(), SysDimensionEnum.Metric.getNumber(),
            SysDimensionEnum.Currency.getNumber(), SysDimensionEnum.ChangeType.getNumber(),
            SysDimensionEnum.AuditTrail.getNumber())));

    private final Map<Long, Member> idMap = new LinkedHashMap<>();

    private final Map<String, Member> numberMap = new HashMap<>();

    /**
     * Adds the members and links each to its parent (by parent id) among them; a member without
     * children in this tree is a leaf, and its level is its depth here.
     */
    public View link(Collection<Member> members) {
        for (Member member : members) {
            idMap.put(member.getId(), member);
            numberMap.put(member.getNumber(), member);
        }
        for (Member member : members) {
            member.parent = idMap.get(member.getParentId());
            if (member.parent != null) {
                member.parent.children.add(member);
            }
        }
        for (Member member : members) {
            member.leaf = member.children.isEmpty();
            member.level = 1;
            for (Member parent = member.parent; parent != null; parent = parent.parent) {
                member.level++;
            }
        }
        return this;
    }

    public Member getMember(Long id) {
        return idMap.get(id);
    }

    public Member getMember(String number) {
        return numberMap.get(number);
    }

    public Collection<Member> getMembers() {
        return idMap.values();
    }
}
