package kd.epm.eb.spread.template.arearangedim;

import kd.epm.eb.spread.template.dimension.IDimension;

/**
 * The float dimension of a data area, kept on its float header cells (user object "scope"): new
 * members are taken from the scope member expanded by the range code of IModelCacheHelper.
 */
public class DefaultRowColDimensionEntry {
    private final String dim;
    private final String scope;
    private final int range;

    public DefaultRowColDimensionEntry(String dim, String scope, int range) {
        this.dim = dim;
        this.scope = scope;
        this.range = range;
    }

    public IDimension getDimension() {
        return () -> dim;
    }

    public String getScope() {
        return scope;
    }

    public int getRange() {
        return range;
    }
}
