/*
 * Holds one bill's submit dimensions. Each field is final, set once by the constructor and read
 * through a getter. ApproveBillQuery builds it from a loaded bill and reads it back to find bills
 * for the same data lock. The class has no equals or hashCode, so two objects with equal values
 * are still different map keys.
 */
package kd.epm.eb.common.approveBill.Entity;

import java.util.Set;

/**
 * The dimensions an approval bill submits: model, business model, organisation, period, version,
 * data type, entity view, templates, and for data locks the commit type and the selected organisations.
 */
public class ApproveBillSubMitDim {

    /**
     * Matched as a whole string against the bill's committype when bills that share a data lock
     * are looked up.
     */
    private final String commitType;

    /**
     * A comma-separated list of organisation ids such as "101,102". It is matched as one string
     * and is not split here.
     */
    private final String selectOrg;

    private final Long modelId;

    private final Long bizModelId;

    private final Long orgId;

    private final Long yearPeriodId;

    private final Long versionId;

    private final Long dataTypeId;

    private final Long viewId;

    private final Set<Long> tempIds;

    public ApproveBillSubMitDim(String commitType, String selectOrg, Long modelId, Long bizModelId, Long orgId,
            Long yearPeriodId, Long versionId, Long dataTypeId, Long viewId, Set<Long> tempIds) {
        this.commitType = commitType;
        this.selectOrg = selectOrg;
        this.modelId = modelId;
        this.bizModelId = bizModelId;
        this.orgId = orgId;
        this.yearPeriodId = yearPeriodId;
        this.versionId = versionId;
        this.dataTypeId = dataTypeId;
        this.viewId = viewId;
        // The set is kept as given, not copied, so later changes to the caller's set show through
        // here.
        this.tempIds = tempIds;
    }

    public String getCommitType() {
        return commitType;
    }

    public String getSelectOrg() {
        return selectOrg;
    }

    public Long getModelId() {
        return modelId;
    }

    public Long getBizModelId() {
        return bizModelId;
    }

    public Long getOrgId() {
        return orgId;
    }

    public Long getYearPeriodId() {
        return yearPeriodId;
    }

    public Long getVersionId() {
        return versionId;
    }

    public Long getDataTypeId() {
        return dataTypeId;
    }

    public Long getViewId() {
        return viewId;
    }

    public Set<Long> getTempIds() {
        return tempIds;
    }
}
