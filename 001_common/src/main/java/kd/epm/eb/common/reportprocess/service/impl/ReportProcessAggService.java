package kd.epm.eb.common.reportprocess.service.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.eb.common.reportprocess.entity.request.UpdateRptProcessStatusRequest;
import kd.epm.eb.common.utils.IDUtils;

/**
 * Changes the status of report processes (eb_reportprocess), request by request in the given order.
 */
public class ReportProcessAggService {

    private static final ReportProcessAggService INSTANCE = new ReportProcessAggService();

    public static ReportProcessAggService getInstance() {
        return INSTANCE;
    }

    public void updateReportProcessStatus(List<UpdateRptProcessStatusRequest> requests) {
        for (UpdateRptProcessStatusRequest request : requests) {
            updateReportProcessStatus(request);
        }
    }

    /**
     * Sets the request's status on the report processes of its templates for its entity, period, data
     * type and version, and links them to the request's approval bill when the request says so.
     */
    public void updateReportProcessStatus(UpdateRptProcessStatusRequest request) {
        QFilter filter = new QFilter("model", "=", request.getModelId());
        filter.and("template", "in", request.getTempIds());
        filter.and("entity", "=", request.getOrgId());
        filter.and("period", "=", request.getPeriodId());
        filter.and("datatype", "=", request.getDataTypeId());
        filter.and("version", "=", request.getVersionId());
        DynamicObject[] rows = BusinessDataServiceHelper.load("eb_reportprocess", "status,approvebill", filter.toArray());
        for (DynamicObject row : rows) {
            row.set("status", request.getState().getNumber());
            if (request.isUpdateBill()) {
                row.set("approvebill", IDUtils.toLong(request.getApproveBillId()));
            }
        }
        SaveServiceHelper.save(rows);
    }
}
