package kd.epm.eb.spread.command.stylecontroller.styleset.fix;

import java.util.Map;

import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.enums.dimensionEnums.MetricDataTypeEnum;
import kd.epm.eb.spread.command.stylecontroller.FixSpreadStyleControlContext;
import kd.epm.eb.spread.command.stylecontroller.ISpreadStyleControl;

/**
 * Marks the cells of a fixed report whose metric is of the enum type, which take a value from
 * the metric's list.
 */
public class FixEnumMetricCellController implements ISpreadStyleControl {

    @Override
    public void controlFix(FixSpreadStyleControlContext context) {
        Map<String, Integer> dataTypes = context.getEbSpreadManager().getMetricDatatypeMap();
        context.addAreasStyle(context.getAreaCells(), cell -> {
            String metric = cell.members.get(SysDimensionEnum.Metric.getNumber());
            return metric != null && MetricDataTypeEnum.ENUM.getIndex().equals(String.valueOf(dataTypes.get(metric)));
        });
    }
}
