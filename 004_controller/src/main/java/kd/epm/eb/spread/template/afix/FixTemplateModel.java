package kd.epm.eb.spread.template.afix;

import java.util.ArrayList;
import java.util.List;

import kd.epm.eb.spread.template.BaseTemplateModel;
import kd.epm.eb.spread.template.afix.multisetting.IMultiAreaSetting;
import kd.epm.eb.spread.template.afix.multisetting.MultiAreaSetting;

/**
 * A fixed template: data areas (JSON field "areas") placed on the template sheet.
 */
public class FixTemplateModel extends BaseTemplateModel {
    private List<MultiAreaSetting> areas = new ArrayList<>();

    @Override
    public List<IMultiAreaSetting> getAreaRanges() {
        return new ArrayList<>(areas);
    }
}
