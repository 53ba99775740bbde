package kd.epm.eb.spread.template.partition;

import kd.epm.eb.spread.template.arearangedim.RowColSetting;

/**
 * The table of a dynamic template. Its top-left corner "startposition" (like "A3") starts one
 * header row per column dimension and one header column per row dimension; the data follow.
 */
public class PartitionInfo extends RowColSetting {
    private String startposition;

    public String getStartposition() {
        return startposition;
    }
}
