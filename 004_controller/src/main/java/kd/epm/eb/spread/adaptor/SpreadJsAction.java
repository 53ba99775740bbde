package kd.epm.eb.spread.adaptor;

import java.util.List;
import java.util.Map;

import kd.bos.exception.KDBizException;
import kd.bos.form.spread.event.SpreadEvent;
import kd.epm.eb.spread.baseplugin.AbstractReportPlugin;
import kd.epm.eb.spread.template.spreadmanager.EbSpreadManager;

/**
 * Takes the events of a report's spread control into the plug-in's report.
 */
public class SpreadJsAction {
    private final AbstractReportPlugin plugin;
    private final String spreadKey;

    public SpreadJsAction(AbstractReportPlugin plugin, String spreadKey) {
        this.plugin = plugin;
        this.spreadKey = spreadKey;
    }

    protected AbstractReportPlugin getPlugin() {
        return plugin;
    }

    /**
     * Values typed into the spread: post data {"values": [{"r": row, "c": col, "v": value}]} at
     * template coordinates. A read-only report refuses them.
     */
    @SuppressWarnings("unchecked")
    public void updateCellValue(SpreadEvent event) {
        if (plugin.isReadOnly()) {
            throw new KDBizException("The report of spread " + spreadKey + " is read-only.");
        }
        setValues((List<Map<String, Object>>) event.getPostDataInfo().getValues().get("values"));
    }

    protected void setValues(List<Map<String, Object>> values) {
        EbSpreadManager manager = (EbSpreadManager) plugin.getSpreadManager();
        for (Map<String, Object> value : values) {
            manager.setValue(toInt(value.get("r")), toInt(value.get("c")), value.get("v"));
        }
    }

    protected static int toInt(Object number) {
        return Integer.parseInt(number.toString());
    }
}
