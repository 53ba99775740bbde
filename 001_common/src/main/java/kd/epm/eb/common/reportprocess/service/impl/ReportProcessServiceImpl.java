/*
 * Looks up a single eb_reportprocess row by model, template, entity, period, data type and
 * version, and reads only its id and status into a ReportProcess; getInstance hands out one shared
 * instance.
 */
package kd.epm.eb.common.reportprocess.service.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.reportprocess.entity.domain.ReportProcess;

/**
 * Reads report processes (eb_reportprocess).
 */
public class ReportProcessServiceImpl {

    private static final ReportProcessServiceImpl INSTANCE = new ReportProcessServiceImpl();

    public static ReportProcessServiceImpl getInstance() {
        return INSTANCE;
    }

    /**
     * The report process of the template for the entity, period, data type and version; null when there is none.
     */
    public ReportProcess getReportProcess(Long modelId, Long templateId, Long entityId, Long periodId, Long dataTypeId,
            Long versionId) {
        // The parameters take data type before version, so a caller passing them in the other
        // order filters on the wrong columns.
        QFilter filter = new QFilter("model", "=", modelId);
        filter.and("template", "=", templateId);
        filter.and("entity", "=", entityId);
        filter.and("period", "=", periodId);
        filter.and("datatype", "=", dataTypeId);
        filter.and("version", "=", versionId);
        DynamicObject row = QueryServiceHelper.queryOne("eb_reportprocess", "id,status", filter.toArray());
        // No matching row gives null rather than a ReportProcess with empty fields.
        return row == null ? null : new ReportProcess(row.getLong("id"), row.getString("status"));
    }
}
