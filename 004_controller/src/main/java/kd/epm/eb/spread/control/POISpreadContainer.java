package kd.epm.eb.spread.control;

import java.util.LinkedHashMap;

/**
 * The container of a report without a client (workbook import): the commands are only kept, so
 * the caller can read them back. With hasRebuild the plug-in starts with no commands when it
 * builds its report.
 */
public class POISpreadContainer implements ISpreadContainer {
    private final LinkedHashMap<String, Object> operateMaps = new LinkedHashMap<>();
    private boolean hasRebuild;

    @Override
    public LinkedHashMap<String, Object> getOperateMaps() {
        return operateMaps;
    }

    public boolean isHasRebuild() {
        return hasRebuild;
    }

    public void setHasRebuild(boolean hasRebuild) {
        this.hasRebuild = hasRebuild;
    }
}
