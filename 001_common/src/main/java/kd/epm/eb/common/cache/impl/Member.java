package kd.epm.eb.common.cache.impl;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A dimension member. In a cached tree (or view, whose id, names and parents it then has) it knows
 * its parent and children.
 */
public class Member extends BaseCache {

    private final String longNumber;

    private final Long parentId;

    private final Dimension dimension;

    private final Long viewId;

    private String aggType;

    private Long datasetId;

    boolean leaf;

    int level;

    Member parent;

    final List<Member> children = new ArrayList<>();

    public Member(Long id, String number, String name, String longNumber, Long parentId, Dimension dimension, Long viewId) {
        super(id, number, name);
        this.longNumber = longNumber;
        this.parentId = parentId;
        this.dimension = dimension;
        this.viewId = viewId;
        this.level = longNumber == null ? 1 : longNumber.split("!").length;
    }

    /** Members from member-tree rows; account rows also give the account's dataset. */
    public static List<Member> of(List<DynamicObject> rows, boolean isAccount) {
        List<Member> members = new ArrayList<>(rows.size());
        for (DynamicObject row : rows) {
            DynamicObject dim = row.getDynamicObject("dimension");
            Member member = new Member(row.getLong("id"), row.getString("number"), row.getString("name"),
                    row.getString("longnumber"), row.getLong("parent_id"),
                    dim == null ? null : new Dimension(dim.getLong("id"), dim.getString("number"), dim.getString("name")), 0L);
            member.leaf = row.getBoolean("isleaf");
            member.aggType = row.getString("aggoprt");
            if (isAccount) {
                member.datasetId = row.getLong("dataset_id");
            }
            members.add(member);
        }
        return members;
    }

    /** This member as placed in a view, under the view's parent and with the view's name if it has one. */
    public Member copy(Long viewId, Long parentId, String name) {
        Member member = new Member(getId(), getNumber(), name == null || name.isEmpty() ? getName() : name, longNumber, parentId, dimension, viewId);
        member.aggType = aggType;
        member.datasetId = datasetId;
        return member;
    }

    public String getLongNumber() {
        return longNumber;
    }

    public Long getParentId() {
        return parentId;
    }

    public Dimension getDimension() {
        return dimension;
    }

    public Long getViewId() {
        return viewId;
    }

    public String getAggType() {
        return aggType;
    }

    public void setAggType(String aggType) {
        this.aggType = aggType;
    }

    public Long getDatasetId() {
        return datasetId;
    }

    public boolean isLeaf() {
        return leaf;
    }

    /** Depth in its tree, roots being 1; outside a tree it is read from the long number. */
    public int getLevel() {
        return level;
    }

    public List<Member> getChildren() {
        return children;
    }
}
