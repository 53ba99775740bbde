package kd.epm.eb.spread.command.stylecontroller.styleset.fix;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.enums.dimensionEnums.MetricDataTypeEnum;
import kd.epm.eb.spread.command.stylecontroller.FixSpreadStyleControlContext;
import kd.epm.eb.spread.command.stylecontroller.ISpreadStyleControl;

/**
 * Marks the cells of a fixed report whose metric is of the enum type but lists no enum value, so
 * no value can be picked there. Cells of a metric with a list take a value from it.
 */
public class FixEnumMetricCellController implements ISpreadStyleControl {

    @Override
    public void controlFix(FixSpreadStyleControlContext context) {
        Map<String, Integer> dataTypes = context.getEbSpreadManager().getMetricDatatypeMap();
        Set<String> listed = new HashSet<>(16);
        for (DynamicObject row : QueryServiceHelper.query("epm_metricmembertree", "number,enumentryentity.enumname",
                new QFilter[]{new QFilter("model", "=", context.getTemplateModel().getModelId())})) {
            if (row.getString("enumentryentity.enumname") != null) {
                listed.add(row.getString("number"));
            }
        }
        context.addAreasStyle(context.getAreaCells(), cell -> {
            String metric = cell.members.get(SysDimensionEnum.Metric.getNumber());
            return metric != null && MetricDataTypeEnum.ENUM.getIndex().equals(String.valueOf(dataTypes.get(metric)))
                    && !listed.contains(metric);
        });
    }
}
