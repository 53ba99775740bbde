package kd.epm.eb.control.impl.model;

/**
 * Statistics of one control run, shared by the schemes it loads.
 */
public class BgControlStats {

    private int schemeCount;

    public void countScheme() {
        schemeCount++;
    }

    public int getSchemeCount() {
        return schemeCount;
    }
}
