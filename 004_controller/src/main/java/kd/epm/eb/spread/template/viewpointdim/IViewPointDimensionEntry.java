package kd.epm.eb.spread.template.viewpointdim;

import kd.epm.eb.spread.template.dimension.IDimension;
import kd.epm.eb.spread.template.dimension.IDimensionMember;

/**
 * A hidden dimension of the template or of an area, with its fixed member.
 */
public interface IViewPointDimensionEntry {

    IDimension getDimension();

    IDimensionMember getMember();
}
