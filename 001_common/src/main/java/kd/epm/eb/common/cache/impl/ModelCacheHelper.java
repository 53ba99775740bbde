/*
 * Caches one model's data. The model row and its dimensions are read in the constructor. Each
 * dimension's whole member tree is read the first time it is asked for, and each view is built by
 * copying members of that tree. Lookups by id or number go through find, which reads the whole
 * tree again once when a member is missing. Parent, child and range queries then follow the links
 * that View.link sets. Dataset-to-view maps are cached per dataset.
 */
package kd.epm.eb.common.cache.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.enums.SysDimensionEnum;

/**
 * The model cache: model and dimensions are read when it is made; each member tree, view and
 * dataset when first asked for.
 */
public class ModelCacheHelper implements IModelCacheHelper {

    /**
     * These are the fields Member.of reads; only the account tree also loads dataset.
     */
    private static final String TREE_FIELDS = "id,number,name,longnumber,isleaf,aggoprt,parent,dimension";

    private final Long modelId;

    /**
     * Null when no epm_model row has this id.
     */
    private final Model model;

    /**
     * Keyed by dimension number in load order. It is written only in the constructor, so it is not
     * shared with concurrent writers.
     */
    private final Map<String, Dimension> dimensions = new LinkedHashMap<>();

    private final Map<String, View> trees = new ConcurrentHashMap<>();

    /**
     * Keyed as dimension number, "#", view id, for example "Entity#42". find drops a dimension's
     * views by the "Entity#" prefix, and the "#" keeps "Entity" from matching "EntityX".
     */
    private final Map<String, View> views = new ConcurrentHashMap<>();

    /**
     * An empty map is cached as well, so a dataset without views is not read again.
     */
    private final Map<Long, Map<String, Long>> datasetViews = new ConcurrentHashMap<>();

    public ModelCacheHelper(Long modelId) {
        this.modelId = modelId;
        DynamicObject[] rows = BusinessDataServiceHelper.load("epm_model", "id,number,name,reporttype,datasource", new QFilter("id", "=", modelId).toArray());
        model = rows.length == 0 ? null : Model.of(rows[0]);
        for (DynamicObject row : BusinessDataServiceHelper.load("epm_dimension", "id,number,name", new QFilter("model", "=", modelId).toArray())) {
            dimensions.put(row.getString("number"), new Dimension(row.getLong("id"), row.getString("number"), row.getString("name")));
        }
    }

    /**
     * Returns null for a number that is not a dimension of this model. Otherwise it loads the
     * model's rows of that dimension once, and link sets each member's parent, leaf flag and
     * level.
     */
    private View tree(String dim) {
        Dimension dimension = dimensions.get(dim);
        if (dimension == null) {
            return null;
        }
        return trees.computeIfAbsent(dim, k -> {
            boolean isAccount = SysDimensionEnum.Account.getNumber().equals(k);
            DynamicObject[] rows = BusinessDataServiceHelper.load(dimension.getMemberTreemodel(),
                    isAccount ? TREE_FIELDS + ",dataset" : TREE_FIELDS, new QFilter("model", "=", modelId).and("dimension", "=", dimension.getId()).toArray());
            return new View().link(Member.of(Arrays.asList(rows), isAccount));
        });
    }

    /**
     * A null or 0 view id gives the whole tree.
     */
    private View tree(String dim, Long viewId) {
        View tree = tree(dim);
        if (tree == null || viewId == null || viewId == 0L) {
            return tree;
        }
        // A view shows members of its own dimension only, so another dimension finds none in it.
        return views.computeIfAbsent(dim + "#" + viewId, k -> {
            List<Member> members = new ArrayList<>();
            // Each view row gives the member, its parent in the view and an optional name. Rows
            // whose member is not in the whole tree are skipped. copy makes new Member objects, so
            // linking the view leaves the whole tree's parents and children untouched.
            for (DynamicObject row : BusinessDataServiceHelper.load("eb_viewmember", "memberid,parentid,name", new QFilter("view", "=", viewId).toArray())) {
                Member member = tree.getMember(row.getLong("memberid"));
                if (member != null) {
                    members.add(member.copy(viewId, row.getLong("parentid"), row.getString("name")));
                }
            }
            return new View().link(members);
        });
    }

    @Override
    public Model getModelobj() {
        return model;
    }

    @Override
    public Dimension getDimension(String number) {
        return dimensions.get(number);
    }

    @Override
    public List<Dimension> getDimensions() {
        // A copy, so callers cannot change the cached dimensions.
        return new ArrayList<>(dimensions.values());
    }

    @Override
    public List<Member> getMembers(String dim, Long viewId) {
        View tree = tree(dim, viewId);
        // The list is new each call, but the members in it are the cached objects.
        return tree == null ? new ArrayList<>() : new ArrayList<>(tree.getMembers());
    }

    @Override
    public Member getMember(String dim, Long memberId) {
        return getMember(dim, 0L, memberId);
    }

    @Override
    public Member getMember(String dim, String number) {
        return getMember(dim, 0L, number);
    }

    @Override
    public Member getMember(String dim, Long viewId, Long memberId) {
        return find(dim, viewId, tree -> tree.getMember(memberId));
    }

    @Override
    public Member getMember(String dim, Long viewId, String number) {
        return find(dim, viewId, tree -> tree.getMember(number));
    }

    /**
     * A member missing from the dimension's whole tree may have been saved after the tree was read:
     * the tree and its views are then read again once.
     */
    private Member find(String dim, Long viewId, Function<View, Member> lookup) {
        View tree = tree(dim, viewId);
        Member member = tree == null ? null : lookup.apply(tree);
        // Only a miss in the whole tree triggers the reload; a miss in a view returns null. The
        // views are dropped too, so they are rebuilt from the new tree. A number that is still
        // missing makes every lookup read the tree again.
        if (member == null && tree != null && (viewId == null || viewId == 0L)) {
            trees.remove(dim);
            views.keySet().removeIf(key -> key.startsWith(dim + "#"));
            member = lookup.apply(tree(dim));
        }
        return member;
    }

    @Override
    public List<Member> getMember(String dim, Long viewId, String number, int range) {
        Member member = getMember(dim, viewId, number);
        List<Member> result = new ArrayList<>();
        if (member == null) {
            return result;
        }
        // && binds tighter than ||, so the leaf test applies only to RANGE_LEAVES. For example, A
        // with children B and C gives [A, B, C] for RANGE_SELF_CHILDREN. For RANGE_LEAVES, a leaf
        // A gives [A] and a non-leaf A gives its leaf descendants. An unknown code gives an empty
        // list.
        if (range == RANGE_SELF || range == RANGE_SELF_CHILDREN || range == RANGE_SELF_DESCENDANTS || range == RANGE_LEAVES && member.isLeaf()) {
            result.add(member);
        }
        if (range == RANGE_CHILDREN || range == RANGE_SELF_CHILDREN) {
            result.addAll(member.children);
        } else if (range == RANGE_DESCENDANTS || range == RANGE_SELF_DESCENDANTS) {
            result.addAll(getChildren(member, true));
        } else if (range == RANGE_LEAVES) {
            getChildren(member, true).stream().filter(Member::isLeaf).forEach(result::add);
        }
        return result;
    }

    @Override
    public Member getParent(Member member) {
        // Members built by Member.of outside the cache carry view id 0, so they resolve in the
        // whole tree.
        return getParent(member.getViewId(), member);
    }

    @Override
    public Member getParent(Long viewId, Member member) {
        // The passed member may be an unlinked copy, so it is looked up again by id and the linked
        // object's parent is used. Returns null for a root or for a member not in that view.
        Member cached = getMember(member.getDimension().getNumber(), viewId, member.getId());
        return cached == null ? null : cached.parent;
    }

    @Override
    public List<Member> getParents(Long viewId, Member member, boolean isAll) {
        List<Member> parents = new ArrayList<>();
        // With isAll false the loop stops after one parent. For D under C under root B, isAll true
        // gives [C, B].
        for (Member parent = getParent(viewId, member); parent != null; parent = isAll ? parent.parent : null) {
            parents.add(parent);
        }
        return parents;
    }

    @Override
    public List<Member> getChildren(Member member, boolean isAll) {
        Member cached = getMember(member.getDimension().getNumber(), member.getViewId(), member.getId());
        List<Member> result = new ArrayList<>();
        // When the member is not found, the loop runs over the empty result itself. With isAll
        // true the order is depth-first: A with children B, C, where B has D, gives [B, D, C].
        for (Member child : cached == null ? result : cached.children) {
            result.add(child);
            if (isAll) {
                result.addAll(getChildren(child, true));
            }
        }
        return result;
    }

    @Override
    public Map<String, Long> getViewsByDataSet(Long datasetId) {
        Map<String, Long> map = datasetViews.computeIfAbsent(datasetId, k -> {
            Map<String, Long> dimViews = new HashMap<>();
            for (DynamicObject row : BusinessDataServiceHelper.load("eb_datasetdimension", "dimension,view", new QFilter("dataset", "=", k).toArray())) {
                // View 0 means the dimension is shown through its whole tree, so it gets no entry.
                if (row.getLong("view") != 0L) {
                    dimViews.put(row.getString("dimension.number"), row.getLong("view"));
                }
            }
            return dimViews;
        });
        // An empty map becomes null. Otherwise callers get a read-only view of the cached map.
        return map.isEmpty() ? null : Collections.unmodifiableMap(map);
    }
}
