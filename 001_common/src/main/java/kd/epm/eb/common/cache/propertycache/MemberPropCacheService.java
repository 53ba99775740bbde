package kd.epm.eb.common.cache.propertycache;

import java.util.LinkedHashSet;
import java.util.List;

import kd.bos.db.DB;
import kd.epm.eb.common.constant.BgBaseConstant;

/**
 * Versions of the cached member-property values, one per model and property. Raising a version
 * tells every cache holding the old one that its values are stale.
 */
public class MemberPropCacheService {

    /** Raises the version of each property once; a property seen the first time gets version 1. */
    public static void updateVersion(long modelId, List<Long> propIds) {
        if (propIds == null) {
            return;
        }
        for (Long propId : new LinkedHashSet<>(propIds)) {
            Object[] params = {modelId, propId};
            if (DB.update(BgBaseConstant.epm, "UPDATE t_eb_mempropversion SET fversion = fversion + 1 WHERE fmodel = ? AND fproperty = ?", params) == 0) {
                DB.update(BgBaseConstant.epm, "INSERT INTO t_eb_mempropversion (fmodel, fproperty, fversion) VALUES (?, ?, 1)", params);
            }
        }
    }
}
