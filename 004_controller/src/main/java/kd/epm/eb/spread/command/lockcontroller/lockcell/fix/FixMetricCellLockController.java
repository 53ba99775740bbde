package kd.epm.eb.spread.command.lockcontroller.lockcell.fix;

import java.util.Map;

import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.spread.command.lockcontroller.FixSpreadLockContext;
import kd.epm.eb.spread.command.lockcontroller.ISpreadLockControl;

/**
 * Locks the metric cells of a fixed report that cannot be written: their metric has no data type
 * in the report (unknown to the model, or a metric without a type), so no value can be checked.
 */
public class FixMetricCellLockController implements ISpreadLockControl {

    @Override
    public void controlfix(FixSpreadLockContext context) {
        Map<String, Integer> dataTypes = context.getEbSpreadManager().getMetricDatatypeMap();
        context.addAreasStyle(context.getAreaCells(), cell -> {
            String metric = cell.members.get(SysDimensionEnum.Metric.getNumber());
            return metric != null && !dataTypes.containsKey(metric);
        });
    }
}
