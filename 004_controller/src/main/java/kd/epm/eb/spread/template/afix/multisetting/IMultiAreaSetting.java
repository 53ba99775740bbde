package kd.epm.eb.spread.template.afix.multisetting;

import java.util.List;

import kd.epm.eb.spread.template.viewpointdim.IViewPointDimensionEntry;

/**
 * One data area of a fixed template.
 */
public interface IMultiAreaSetting {

    /** The area's rectangle on the template, like "A1:D6". */
    String getRange();

    List<IViewPointDimensionEntry> getAreaViewpointmembentry();
}
