package kd.epm.eb.formplugin.template.templateview;

import java.util.List;

import kd.epm.eb.common.utils.RangeModel;
import kd.epm.eb.spread.template.afix.multisetting.IMultiAreaSetting;

/**
 * Rules on the data areas of a fixed template.
 */
public class FixTemplateProcessHelper {

    /**
     * How the areas share lines: "row" when two areas share a row (they stand side by side),
     * otherwise "col" when two share a column (one stands under the other), otherwise "".
     */
    public static String checkRowColOverlapOnAreas(List<IMultiAreaSetting> areaRanges) {
        String overlap = "";
        for (int i = 0; i < areaRanges.size(); i++) {
            RangeModel a = new RangeModel(areaRanges.get(i).getRange());
            for (int j = i + 1; j < areaRanges.size(); j++) {
                RangeModel b = new RangeModel(areaRanges.get(j).getRange());
                if (a.getY_start() <= b.getY_end() && b.getY_start() <= a.getY_end()) {
                    return "row";
                }
                if (a.getX_start() <= b.getX_end() && b.getX_start() <= a.getX_end()) {
                    overlap = "col";
                }
            }
        }
        return overlap;
    }
}
