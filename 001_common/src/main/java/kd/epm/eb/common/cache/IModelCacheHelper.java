package kd.epm.eb.common.cache;

import java.util.List;
import java.util.Map;

import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.Model;

/**
 * Cached data of one model: its dimensions, their member trees and the views of them. A view id
 * that is null or 0 means the whole member tree. Lookups give null when nothing matches.
 */
public interface IModelCacheHelper {

    /** Range codes of {@link #getMember(String, Long, String, int)}. */
    int RANGE_SELF = 0;
    int RANGE_CHILDREN = 1;
    int RANGE_SELF_CHILDREN = 2;
    int RANGE_DESCENDANTS = 3;
    int RANGE_SELF_DESCENDANTS = 4;
    int RANGE_LEAVES = 5;

    Model getModelobj();

    Dimension getDimension(String number);

    List<Dimension> getDimensions();

    /** Every member of the dimension's tree or view. */
    List<Member> getMembers(String dim, Long viewId);

    Member getMember(String dim, Long memberId);

    Member getMember(String dim, String number);

    Member getMember(String dim, Long viewId, Long memberId);

    Member getMember(String dim, Long viewId, String number);

    /**
     * The member and/or its relatives that the range code names, in tree order; empty when the
     * member is missing.
     */
    List<Member> getMember(String dim, Long viewId, String number, int range);

    /** The parent in the member's own tree (the view it was taken from, or the whole tree). */
    Member getParent(Member member);

    Member getParent(Long viewId, Member member);

    /** The direct parent, or with isAll every ancestor, nearest first. */
    List<Member> getParents(Long viewId, Member member, boolean isAll);

    /** The direct children, or with isAll every descendant, in tree order. */
    List<Member> getChildren(Member member, boolean isAll);

    /** Dimension number to view id for the dimensions the dataset shows through a view; null if none. */
    Map<String, Long> getViewsByDataSet(Long datasetId);
}
