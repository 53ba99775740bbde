package kd.epm.eb.common.reportprocess.entity.request;

import java.util.Set;

import kd.epm.eb.common.enums.BgTaskStateEnum;

/**
 * Sets the status of the report processes of some templates for one organisation, period, data type
 * and version. The organisation is given by id, so the entity view is not needed to find the rows.
 */
public class UpdateRptProcessStatusRequest {

    private final Long modelId;

    private final Set<Long> tempIds;

    private final Long orgId;

    private final Long periodId;

    private final Long dataTypeId;

    private final Long versionId;

    private final BgTaskStateEnum state;

    // True when the report processes are also linked to approveBillId (0 unlinks them).
    private final boolean updateBill;

    private Long approveBillId;

    public UpdateRptProcessStatusRequest(Long modelId, Long viewId, Set<Long> tempIds, Long orgId, Long periodId,
            Long dataTypeId, Long versionId, Long approveBillId, BgTaskStateEnum state) {
        this(modelId, viewId, tempIds, orgId, periodId, dataTypeId, versionId, state, true);
        this.approveBillId = approveBillId;
    }

    public UpdateRptProcessStatusRequest(Long modelId, Long viewId, Set<Long> tempIds, Long orgId, Long periodId,
            Long dataTypeId, Long versionId, BgTaskStateEnum state, boolean updateBill) {
        this.modelId = modelId;
        this.tempIds = tempIds;
        this.orgId = orgId;
        this.periodId = periodId;
        this.dataTypeId = dataTypeId;
        this.versionId = versionId;
        this.state = state;
        this.updateBill = updateBill;
    }

    public Long getModelId() {
        return modelId;
    }

    public Set<Long> getTempIds() {
        return tempIds;
    }

    public Long getOrgId() {
        return orgId;
    }

    public Long getPeriodId() {
        return periodId;
    }

    public Long getDataTypeId() {
        return dataTypeId;
    }

    public Long getVersionId() {
        return versionId;
    }

    public BgTaskStateEnum getState() {
        return state;
    }

    public boolean isUpdateBill() {
        return updateBill;
    }

    public Long getApproveBillId() {
        return approveBillId;
    }

    public void setApproveBillId(Long approveBillId) {
        this.approveBillId = approveBillId;
    }
}
