package kd.epm.eb.spread.template.spreadmanager;

import java.util.List;
import java.util.Map;

import kd.epm.eb.spread.template.afix.multimanager.MultiAreaManager;
import kd.epm.eb.spread.template.dimension.PageViewDimMember;

/**
 * The report in memory, built by the report plug-in from its template.
 */
public interface IEbSpreadManager {

    /** Dimension number to the view its members are taken from. */
    Map<String, Long> getDimemsionViews();

    Long getBusModelid();

    /** The members of the page and hidden dimensions of the template. */
    Map<String, PageViewDimMember> getPageViewDims();

    /** The data areas of a fixed template, in template order; empty for a dynamic one. */
    List<MultiAreaManager> getMultiAreaManager();

    /** Metric number to its data type code. */
    Map<String, Integer> getMetricDatatypeMap();

    boolean isHasFloat();

    /** Every cell holding a value, by its full member coordinates (dimension to member number). */
    Map<Map<String, String>, Object> getValueCells();
}
