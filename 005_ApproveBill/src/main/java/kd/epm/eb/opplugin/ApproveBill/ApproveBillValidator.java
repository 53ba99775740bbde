package kd.epm.eb.opplugin.ApproveBill;

import java.util.Arrays;
import java.util.Collections;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.epm.eb.common.approveBill.ApproveBillQuery;
import kd.epm.eb.common.approveBill.Entity.ApproveBillSubMitDim;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.enums.BgTaskStateEnum;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.reportprocess.entity.domain.ReportProcess;
import kd.epm.eb.common.reportprocess.service.impl.ReportProcessServiceImpl;

/**
 * An approval bill may no longer be submitted, audited, sent back or deleted once the report of its
 * organisation's superior is completed for one of the bill's templates (same period, data type and
 * version): the superior's completed report already holds the organisation's data. Operation
 * "checkonrejection" is left to the plug-in, which runs the same check and cancels with its message.
 */
public class ApproveBillValidator extends AbstractValidator {

    @Override
    public void validate() {
        if (!"checkonrejection".equals(getOperateKey())) {
            checkBillsValid(getDataEntities(), this, new String[1]);
        }
    }

    /**
     * True when any bill is illegal; errMsg[0] gets the first message and the validator, when given, every
     * message with its bill.
     */
    public boolean checkBillsValid(ExtendedDataEntity[] dataEntities, AbstractValidator validator, String[] errMsg) {
        boolean illegal = false;
        for (ExtendedDataEntity dataEntity : dataEntities) {
            String message = checkBill(dataEntity.getDataEntity().getLong("id"));
            if (message != null) {
                errMsg[0] = illegal ? errMsg[0] : message;
                illegal = true;
                if (validator != null) {
                    validator.addErrorMessage(dataEntity, message);
                }
            }
        }
        return illegal;
    }

    private String checkBill(Long billId) {
        ApproveBillQuery query = new ApproveBillQuery();
        for (ApproveBillSubMitDim dim : query.getApproveBillSubMitDims(
                Arrays.asList(query.queryBillInfsByIds(Collections.singleton(billId)))).values()) {
            IModelCacheHelper cache = ModelCacheContext.getOrCreate(dim.getModelId());
            Member org = cache.getMember(SysDimensionEnum.Entity.getNumber(), dim.getOrgId());
            Member parent = org == null ? null : cache.getParent(org);
            for (Long tempId : parent == null ? Collections.<Long>emptySet() : dim.getTempIds()) {
                ReportProcess process = ReportProcessServiceImpl.getInstance().getReportProcess(dim.getModelId(), tempId,
                        parent.getId(), dim.getYearPeriodId(), dim.getDataTypeId(), dim.getVersionId());
                if (process != null && BgTaskStateEnum.COMPLETED.getNumber().equals(process.getStatus())) {
                    return ResManager.loadResFormat("上级组织“%1”的报表已完成，组织“%2”的审批单不能再操作。",
                            "ApproveBillValidator_0", "epm-eb-opplugin", parent.getName(), org.getName());
                }
            }
        }
        return null;
    }
}
