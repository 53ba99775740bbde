/*
 * Builds one MultiAreaManager per data area of a fixed template, in template order, all sharing
 * the same page dimension map. It reports whether any area floats and gathers value cells across
 * all areas into one coordinate map.
 */
package kd.epm.eb.spread.template.spreadmanager.fix;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.epm.eb.spread.template.ITemplateModel;
import kd.epm.eb.spread.template.afix.multimanager.MultiAreaManager;
import kd.epm.eb.spread.template.afix.multisetting.IMultiAreaSetting;
import kd.epm.eb.spread.template.afix.multisetting.MultiAreaSetting;
import kd.epm.eb.spread.template.dimension.PageViewDimMember;
import kd.epm.eb.spread.template.spreadmanager.BaseSpreadManager;

/**
 * The report of a fixed template: one area manager per data area, in template order.
 */
public class FixSpreadManager extends BaseSpreadManager {
    private final List<MultiAreaManager> areas = new ArrayList<>();

    public FixSpreadManager(ITemplateModel templateModel, Map<String, Long> dimemsionViews, Long busModelid,
                            Map<String, PageViewDimMember> pageViewDims, Map<String, Integer> metricDatatypeMap) {
        super(dimemsionViews, busModelid, pageViewDims, metricDatatypeMap);
        List<IMultiAreaSetting> settings = templateModel.getAreaRanges();
        for (int i = 0; i < settings.size(); i++) {
            // The cast needs every area setting to be a MultiAreaSetting, as FixTemplateModel
            // holds. The loop index becomes the area's id.
            areas.add(new MultiAreaManager(i, (MultiAreaSetting) settings.get(i), pageViewDims));
        }
    }

    @Override
    public List<MultiAreaManager> getMultiAreaManager() {
        return areas;
    }

    @Override
    public boolean isHasFloat() {
        // True when any area has a float dimension among its row dimensions.
        return areas.stream().anyMatch(area -> area.getFloatonWhere() != -1);
    }

    @Override
    public Map<Map<String, String>, Object> getValueCells() {
        Map<Map<String, String>, Object> cells = new LinkedHashMap<>();
        for (MultiAreaManager area : areas) {
            // All areas write into one map, so equal coordinates in a later area replace an
            // earlier area's value. Each area maps its cells with its own grid offsets and area
            // members.
            putValueCells(cells, area.getData().getDataSheet().getTable(), area::getCellMembers);
        }
        return cells;
    }
}
