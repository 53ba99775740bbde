/*
 * Keeps a template's page dimensions, its viewpoint members and the page members chosen at run
 * time, and turns them into dimension entries. getModelId reads the base info, so
 * setTemplateBaseInfo must run before it.
 */
package kd.epm.eb.spread.template;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.epm.eb.spread.template.afix.multisetting.IMultiAreaSetting;
import kd.epm.eb.spread.template.dimension.DimensionEntry;
import kd.epm.eb.spread.template.pagedim.IPageDimensionEntry;
import kd.epm.eb.spread.template.partition.IPartitionSetting;
import kd.epm.eb.spread.template.viewpointdim.IViewPointDimensionEntry;

/**
 * What fixed and dynamic templates share. The JSON fields "page" (dimension numbers) and
 * "viewpoint" (dimension number to member number) are read into it.
 */
public abstract class BaseTemplateModel implements ITemplateModel {
    private List<String> page = new ArrayList<>();
    private Map<String, String> viewpoint = new LinkedHashMap<>();
    /**
     * Filled only through setPageMember and keyed by dimension number; a second call for the same
     * dimension replaces the earlier member.
     */
    private final transient Map<String, String> pageMembers = new LinkedHashMap<>();
    private transient TemplateBaseInfo baseInfo;

    public void setTemplateBaseInfo(TemplateBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    @Override
    public TemplateBaseInfo getTemplateBaseInfo() {
        return baseInfo;
    }

    @Override
    public Long getModelId() {
        return baseInfo.getModelId();
    }

    @Override
    public List<IPageDimensionEntry> getPagemembentry() {
        List<IPageDimensionEntry> entries = new ArrayList<>();
        // Follows the order of page, and a dimension with no member set gets null: page [Entity,
        // Period] with only Entity set gives Period a null member.
        page.forEach(dim -> entries.add(new DimensionEntry(dim, pageMembers.get(dim))));
        return entries;
    }

    @Override
    public List<IViewPointDimensionEntry> getViewpointmembentry() {
        return DimensionEntry.of(viewpoint);
    }

    @Override
    public void setPageMember(String dim, String number) {
        pageMembers.put(dim, number);
    }

    @Override
    public List<IMultiAreaSetting> getAreaRanges() {
        // A new empty list on each call, so adding to it changes nothing here.
        return new ArrayList<>();
    }

    @Override
    public IPartitionSetting getPartitionSetting() {
        return null;
    }
}
