package kd.epm.eb.spread.control;

import java.util.LinkedHashMap;

/**
 * Stands between a report plug-in and the spread control it drives: it keeps the commands the
 * plug-in sends, by name.
 */
public interface ISpreadContainer {

    LinkedHashMap<String, Object> getOperateMaps();
}
