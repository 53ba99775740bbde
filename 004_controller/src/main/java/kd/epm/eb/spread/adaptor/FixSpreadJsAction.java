package kd.epm.eb.spread.adaptor;

import java.util.List;
import java.util.Map;

import kd.bos.exception.KDBizException;
import kd.epm.eb.common.utils.ExcelUtils;
import kd.epm.eb.spread.baseplugin.AbstractReportPlugin;
import kd.epm.eb.spread.template.afix.multimanager.MultiAreaManager;
import kd.epm.eb.spread.template.spreadmanager.sheet.ECell;

/**
 * The spread actions of a fixed report. The values of one event belong to one data area: the
 * area whose template range holds the first value. Rows below a float region count as that
 * region grew.
 */
public class FixSpreadJsAction extends SpreadJsAction {

    public FixSpreadJsAction(AbstractReportPlugin plugin, String spreadKey) {
        super(plugin, spreadKey);
    }

    @Override
    protected void setValues(List<Map<String, Object>> values) {
        if (values.isEmpty()) {
            return;
        }
        int row = toInt(values.get(0).get("r"));
        int col = toInt(values.get(0).get("c"));
        MultiAreaManager area = getPlugin().getSpreadManager().getMultiAreaManager().stream().filter(a -> a.contains(row, col)).findFirst().orElseThrow(() -> new KDBizException("No data area holds cell " + ExcelUtils.xy2Pos(col, row) + "."));
        MultiAreaManager.ValueArea start = area.getValueAreaStart();
        for (Map<String, Object> value : values) {
            ECell cell = area.getData().getCell(toInt(value.get("r")) - start.getData_row_start(), toInt(value.get("c")) - area.getGridColStart());
            if (cell != null) {
                cell.setValue(value.get("v"));
            }
        }
    }
}
