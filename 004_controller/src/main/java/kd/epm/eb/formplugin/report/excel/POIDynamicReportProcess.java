/*
 * Builds the in-memory report of a dynamic template. The base plug-in gathers dimension views,
 * page members and metric types in afterCreateNewData and passes them to createSpreadManager,
 * which wraps them with the template model in an EbSpreadManager.
 */
package kd.epm.eb.formplugin.report.excel;

import java.util.Map;

import kd.epm.eb.spread.baseplugin.AbstractReportPlugin;
import kd.epm.eb.spread.control.POISpreadContainer;
import kd.epm.eb.spread.template.dimension.PageViewDimMember;
import kd.epm.eb.spread.template.spreadmanager.EbSpreadManager;
import kd.epm.eb.spread.template.spreadmanager.IEbSpreadManager;

/**
 * The report plug-in of a dynamic template, without a client.
 */
public class POIDynamicReportProcess extends AbstractReportPlugin {

    public POIDynamicReportProcess(POISpreadContainer spreadContainer, String spreadKey, boolean readOnly) {
        super(spreadContainer, readOnly);
    }

    @Override
    protected IEbSpreadManager createSpreadManager(Map<String, Long> dimViews, Long busModelId,
                                                   Map<String, PageViewDimMember> pageViewDims, Map<String, Integer> metricTypes) {
        // afterCreateNewData has already read the template model for its model id before it calls
        // this, so the model is set by the time it is passed here.
        return new EbSpreadManager(getTemplateModel(), dimViews, busModelId, pageViewDims, metricTypes);
    }
}
