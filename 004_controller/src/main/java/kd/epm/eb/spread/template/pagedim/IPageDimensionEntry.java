package kd.epm.eb.spread.template.pagedim;

import kd.epm.eb.spread.template.dimension.IDimension;
import kd.epm.eb.spread.template.dimension.IDimensionMember;

/**
 * A page dimension of the template; its member is chosen per report (null until then).
 */
public interface IPageDimensionEntry {

    IDimension getDimension();

    IDimensionMember getMember();
}
