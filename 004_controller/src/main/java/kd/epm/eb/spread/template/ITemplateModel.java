package kd.epm.eb.spread.template;

import java.util.List;

import kd.epm.eb.spread.template.afix.multisetting.IMultiAreaSetting;
import kd.epm.eb.spread.template.pagedim.IPageDimensionEntry;
import kd.epm.eb.spread.template.partition.IPartitionSetting;
import kd.epm.eb.spread.template.viewpointdim.IViewPointDimensionEntry;

/**
 * A report template parsed from the "data" JSON of its eb_templateentity row: page dimensions
 * (member chosen per report), hidden (viewpoint) dimensions with fixed members, and the layout:
 * data areas for a fixed template, a partition for a dynamic one.
 */
public interface ITemplateModel {

    List<IPageDimensionEntry> getPagemembentry();

    List<IViewPointDimensionEntry> getViewpointmembentry();

    TemplateBaseInfo getTemplateBaseInfo();

    /** The data areas of a fixed template, in template order; empty for a dynamic one. */
    List<IMultiAreaSetting> getAreaRanges();

    /** The partition of a dynamic template; null for a fixed one. */
    IPartitionSetting getPartitionSetting();

    Long getModelId();

    /** Chooses the member of a page dimension. */
    void setPageMember(String dim, String number);
}
