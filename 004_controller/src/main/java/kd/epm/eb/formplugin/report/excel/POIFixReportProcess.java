package kd.epm.eb.formplugin.report.excel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.ebSpread.domain.view.SpreadSelector;
import kd.epm.eb.spread.baseplugin.AbstractReportPlugin;
import kd.epm.eb.spread.control.POISpreadContainer;
import kd.epm.eb.spread.template.afix.multimanager.MultiAreaManager;
import kd.epm.eb.spread.template.arearangedim.DefaultRowColDimensionEntry;
import kd.epm.eb.spread.template.dimension.PageViewDimMember;
import kd.epm.eb.spread.template.spreadmanager.IEbSpreadManager;
import kd.epm.eb.spread.template.spreadmanager.fix.FixSpreadManager;
import kd.epm.eb.spread.template.spreadmanager.sheet.ECell;

/**
 * The report plug-in of a fixed template, without a client.
 */
public class POIFixReportProcess extends AbstractReportPlugin {
    /** Float members allowed per dimension; where null or missing, the template's float scope. */
    private final Map<String, List<String>> floatScopes;
    private SpreadSelector spreadSelector;

    public POIFixReportProcess(POISpreadContainer spreadContainer, String spreadKey, Map<String, List<String>> floatScopes, boolean readOnly) {
        super(spreadContainer, readOnly);
        this.floatScopes = floatScopes;
    }

    @Override
    protected IEbSpreadManager createSpreadManager(Map<String, Long> dimViews, Long busModelId,
                                                   Map<String, PageViewDimMember> pageViewDims, Map<String, Integer> metricTypes) {
        return new FixSpreadManager(getTemplateModel(), dimViews, busModelId, pageViewDims, metricTypes);
    }

    public void setSpreadSelector(SpreadSelector spreadSelector) {
        this.spreadSelector = spreadSelector;
    }

    /**
     * The F7 button of a float header cell (template row and column) inside the selection: the
     * numbers of the members it offers go to the container as "backFloatF7Scopes". The areas
     * whose template range holds the cell are looked at first, since float rows grow an area.
     */
    public void spreadF7Click(int row, int col) {
        if (spreadSelector != null && !spreadSelector.contains(row, col)) {
            return;
        }
        List<MultiAreaManager> areas = new ArrayList<>(getSpreadManager().getMultiAreaManager());
        areas.sort(Comparator.comparing(area -> !area.contains(row, col)));
        for (MultiAreaManager area : areas) {
            MultiAreaManager.ValueArea start = area.getValueAreaStart();
            ECell cell = area.getFloatonWhere() == -1 ? null : area.getData().getCell(row - start.getData_row_start(), col - start.getCol_start());
            if (cell != null && cell.getUserObject("scope") instanceof DefaultRowColDimensionEntry) {
                DefaultRowColDimensionEntry scope = (DefaultRowColDimensionEntry) cell.getUserObject("scope");
                String dim = scope.getDimension().getNumber();
                List<String> numbers = new ArrayList<>();
                if (floatScopes != null && floatScopes.containsKey(dim)) {
                    numbers.addAll(floatScopes.get(dim));
                } else {
                    ModelCacheContext.getOrCreate(getTemplateModel().getModelId())
                            .getMember(dim, getSpreadManager().getDimemsionViews().get(dim), scope.getScope(), scope.getRange())
                            .forEach(member -> numbers.add(member.getNumber()));
                }
                getspreadContainer().getOperateMaps().put("backFloatF7Scopes", numbers);
                return;
            }
        }
    }
}
