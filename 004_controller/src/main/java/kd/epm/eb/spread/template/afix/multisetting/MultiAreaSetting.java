package kd.epm.eb.spread.template.afix.multisetting;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.epm.eb.spread.template.arearangedim.RowColSetting;
import kd.epm.eb.spread.template.dimension.DimensionEntry;
import kd.epm.eb.spread.template.viewpointdim.IViewPointDimensionEntry;

/**
 * A data area: its "range" starts with one header row per column dimension and one header column
 * per row dimension; the data cells follow. Rows whose member of "floatDim" is blank are float
 * rows, whose members are picked from "floatScope" expanded by "floatRange". "viewpoint" holds
 * the area's own hidden dimensions.
 */
public class MultiAreaSetting extends RowColSetting implements IMultiAreaSetting {
    private String range;
    private String floatDim;
    private String floatScope;
    private int floatRange;
    private Map<String, String> viewpoint = new LinkedHashMap<>();

    @Override
    public String getRange() {
        return range;
    }

    public String getFloatDim() {
        return floatDim;
    }

    public String getFloatScope() {
        return floatScope;
    }

    public int getFloatRange() {
        return floatRange;
    }

    public Map<String, String> getViewpoint() {
        return viewpoint;
    }

    @Override
    public List<IViewPointDimensionEntry> getAreaViewpointmembentry() {
        return DimensionEntry.of(viewpoint);
    }
}
