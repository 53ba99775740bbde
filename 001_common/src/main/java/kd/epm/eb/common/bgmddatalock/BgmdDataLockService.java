package kd.epm.eb.common.bgmddatalock;

import kd.bos.db.DB;
import kd.epm.eb.common.constant.BgBaseConstant;
import kd.epm.eb.common.utils.IDUtils;
import kd.epm.eb.common.utils.UserUtils;

/**
 * Data locks (t_eb_datalock): while a lock row exists, the data of its model, entity, period, version,
 * data type and audit trail may not be changed.
 */
public class BgmdDataLockService {

    private static final BgmdDataLockService INSTANCE = new BgmdDataLockService();

    public static BgmdDataLockService getInstance() {
        return INSTANCE;
    }

    /**
     * Sets (unlock false) or releases (unlock true) the lock of each selected entity ("101,102") for these
     * dimensions and audit trail. A lock that is set again stays one row; userId null means the current user.
     */
    public void updateDataLockNew(String selectOrg, Long modelId, Long bizModelId, Long periodId, Long versionId,
            Long dataTypeId, Long viewId, long audittrailId, Long userId, boolean unlock) {
        for (String org : selectOrg.split(",")) {
            Object[] lock = { modelId, bizModelId, IDUtils.toLong(org), periodId, versionId, dataTypeId, audittrailId };
            DB.update(BgBaseConstant.epm, "delete from t_eb_datalock where fmodel = ? and fbizmodel = ? and fentity = ? and fperiod = ?"
                    + " and fversion = ? and fdatatype = ? and faudittrail = ?", lock);
            if (!unlock) {
                DB.update(BgBaseConstant.epm, "insert into t_eb_datalock (fmodel, fbizmodel, fentity, fperiod, fversion, fdatatype,"
                        + " faudittrail, fview, fuser) values (?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { modelId,
                        bizModelId, lock[2], periodId, versionId, dataTypeId, audittrailId, viewId,
                        userId == null ? UserUtils.getUserId() : userId });
            }
        }
    }
}
