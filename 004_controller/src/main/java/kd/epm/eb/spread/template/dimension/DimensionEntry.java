package kd.epm.eb.spread.template.dimension;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.epm.eb.spread.template.pagedim.IPageDimensionEntry;
import kd.epm.eb.spread.template.viewpointdim.IViewPointDimensionEntry;

/**
 * A dimension with its member (null when none is chosen), as a page or hidden entry.
 */
public class DimensionEntry implements IPageDimensionEntry, IViewPointDimensionEntry {
    private final String dim;
    private final String member;

    public DimensionEntry(String dim, String member) {
        this.dim = dim;
        this.member = member;
    }

    /** The entries of a dimension-to-member map, in its order. */
    public static List<IViewPointDimensionEntry> of(Map<String, String> members) {
        List<IViewPointDimensionEntry> entries = new ArrayList<>();
        members.forEach((dim, member) -> entries.add(new DimensionEntry(dim, member)));
        return entries;
    }

    @Override
    public IDimension getDimension() {
        return () -> dim;
    }

    @Override
    public IDimensionMember getMember() {
        return member == null ? null : new PageViewDimMember(member);
    }
}
