package kd.epm.eb.common.reportprocess.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.reportprocess.entity.domain.ReportProcess;
import kd.epm.eb.common.reportprocess.service.impl.ReportProcessServiceImpl;
import kd.epm.eb.common.utils.StringUtils;

/**
 * Report-process helpers: links to approval bills and lookups by entity member number.
 */
public class ReportProcessUtil {

    /**
     * Unlinks the report processes from these approval bills.
     */
    public static void deleteApproveBill(Set<Long> billIds) {
        DynamicObject[] rows = BusinessDataServiceHelper.load("eb_reportprocess", "approvebill",
                new QFilter[] { new QFilter("approvebill", "in", billIds) });
        for (DynamicObject row : rows) {
            row.set("approvebill", 0L);
        }
        SaveServiceHelper.save(rows);
    }

    /**
     * Whether the report process exists and has a status.
     */
    public static boolean checkReportProcessStatus(Long processId) {
        DynamicObject row = QueryServiceHelper.queryOne("eb_reportprocess", "status",
                new QFilter[] { new QFilter("id", "=", processId) });
        return row != null && StringUtils.isNotEmpty(row.getString("status"));
    }

    /**
     * Period, version and data type member ids of the report process by dimension number; empty when it
     * does not exist.
     */
    public static Map<String, Long> getDimensionIdByReportProcess(Long processId) {
        Map<String, Long> dims = new HashMap<>();
        DynamicObject row = QueryServiceHelper.queryOne("eb_reportprocess", "period,version,datatype",
                new QFilter[] { new QFilter("id", "=", processId) });
        if (row != null) {
            dims.put(SysDimensionEnum.BudgetPeriod.getNumber(), row.getLong("period"));
            dims.put(SysDimensionEnum.Version.getNumber(), row.getLong("version"));
            dims.put(SysDimensionEnum.DataType.getNumber(), row.getLong("datatype"));
        }
        return dims;
    }

    /**
     * Id of the report process of the entity member (by number, in the entity view); 0 when there is none.
     */
    public static Long getReportProcessId(Long modelId, Long templateId, String entityNumber, Long periodId,
            Long versionId, Long dataTypeId, Long entityViewId) {
        Member entity = ModelCacheContext.getOrCreate(modelId).getMember(SysDimensionEnum.Entity.getNumber(),
                entityViewId, entityNumber);
        return entity == null ? 0L : getReportProcessId(modelId, templateId, entity.getId(), periodId, versionId, dataTypeId);
    }

    /**
     * For an entity member without a report process of its own: id of the report process of its nearest
     * superior in the entity view that has one; 0 when there is none.
     */
    public static Long checkVimReportProcessStatus(Long modelId, Long templateId, String entityNumber, Long periodId,
            Long versionId, Long dataTypeId, Long entityViewId) {
        IModelCacheHelper cache = ModelCacheContext.getOrCreate(modelId);
        Member entity = cache.getMember(SysDimensionEnum.Entity.getNumber(), entityViewId, entityNumber);
        Long processId = 0L;
        while (entity != null && processId == 0L) {
            entity = cache.getParent(entityViewId, entity);
            if (entity != null) {
                processId = getReportProcessId(modelId, templateId, entity.getId(), periodId, versionId, dataTypeId);
            }
        }
        return processId;
    }

    private static Long getReportProcessId(Long modelId, Long templateId, Long entityId, Long periodId, Long versionId,
            Long dataTypeId) {
        ReportProcess process = ReportProcessServiceImpl.getInstance().getReportProcess(modelId, templateId, entityId,
                periodId, dataTypeId, versionId);
        return process == null ? 0L : process.getId();
    }
}
