/*
 * Moves approval bills and their linked report-process records through the approval life cycle
 * once an operation's transaction ends. endOperationTransaction picks the branch from the
 * operation key. Each branch collects the selected bill ids, then sets the bill status code, the
 * report task state, or both. Report updates load each bill's dimensions and sort them by the
 * organisation member's level. They then send one batch request and afterwards take or release the
 * data locks, whose lock ids are kept in a shared cache keyed by bill id. A separate
 * pre-transaction check can cancel a rejection when the validator reports the bills as illegal.
 */
package kd.epm.eb.opplugin.ApproveBill;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.eb.business.approveBill.ApproveBillWF;
import kd.epm.eb.common.approveBill.ApproveBillQuery;
import kd.epm.eb.common.approveBill.Entity.ApproveBillSubMitDim;
import kd.epm.eb.common.bgmddatalock.BgmdDataLockService;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.enums.BgTaskStateEnum;
import kd.epm.eb.common.enums.ParamTreeTypeEnum;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.reportprocess.entity.request.UpdateRptProcessStatusRequest;
import kd.epm.eb.common.reportprocess.service.impl.ReportProcessAggService;
import kd.epm.eb.common.reportprocess.utils.ReportProcessUtil;
import kd.epm.eb.common.utils.IDUtils;
import kd.epm.eb.common.utils.StringUtils;
import kd.epm.eb.common.utils.cache.Cache;
import kd.epm.eb.common.utils.controlParamsSetting.ControlParamsSettingUtil;

public class AuditOp extends AbstractOperationServicePlugIn {

	private static final String BTN_DELETE = "delete";
	/**
	 * "unsubmit01" is the withdraw path without a workflow; it differs from BTN_UNSUBMIT_WF, which
	 * sets bill status "C" instead of deleting bills.
	 */
	private static final String BTN_UNSUBMIT = "unsubmit01";
	private static final String BTN_UNSUBMIT_WF = "unsubmit";
	private static final String BTN_REJECT = "reject";
	private static final String BTN_SUBMIT = "submit";
	private static final String BTN_AUDITPASS = "auditpass";
	private static final String BTN_AUDIT = "audit";
	private static final String BTN_UNAUDIT = "unaudit";

	private static final String CON_BILLSTATUS = "billstatus";
	private static final String CON_BILLNO = "billno";

	protected String getFormId() {
		return "eb_approvebill";
	}

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {

		e.addValidator(new ApproveBillValidator());
	}

	@Override
	public void endOperationTransaction(EndOperationTransactionArgs e) {

		super.endOperationTransaction(e);

		// The key is lower-cased before matching, so "Submit" and "submit" take the same branch;
		// keys not listed here change nothing.
		switch (e.getOperationKey().toLowerCase()) {
		// 删除报表关联的审批单
		case BTN_DELETE:
			deleteApproveBill(getSelBillIds(e));
			break;
		// 带审批流的场景转为暂存保存状态
		case BTN_UNSUBMIT_WF:
			// The set holds the ids of all entities in the operation; if it is empty,
			// updateReportStatus throws, but only after doReject has written status "C" to no
			// bills.
			doReject(canSubmitBills(e.getDataEntities()), BgTaskStateEnum.TEMPSAVE);
			break;
		case BTN_UNSUBMIT:
			updateReportStatus(getSelBillIds(e), BgTaskStateEnum.TEMPSAVE);
			// Runs after the report status update, using a fresh id set, because delete removes
			// ids from the set it receives.
			delete(getSelBillIds(e));
			break;
		// 不带审批流
		case BTN_UNAUDIT:
			updateReportStatus(getSelBillIds(e), BgTaskStateEnum.TEMPSAVE);
			break;
		// 带审批流，启动审批流程
		case BTN_SUBMIT:
			// The report goes to UNDERWAY before the bill is marked "B", so a failure in the
			// report update leaves the bill status unchanged.
			updateReportStatus(canSubmitBills(e.getDataEntities()), BgTaskStateEnum.UNDERWAY);
			updateBillStatus(getSelBillIds(e), "B");
			break;
		case BTN_AUDIT:
		case BTN_AUDITPASS:
			// Audit does the reverse: the bill is marked "E" first, then the report goes to
			// COMPLETED.
			updateBillStatus(getSelBillIds(e), "E");
			updateReportStatus(getSelBillIds(e), BgTaskStateEnum.COMPLETED);
			break;
		}
	}

	/**
	 * Marks the bills "C" and then moves their reports back to the given state; an empty set
	 * passes here silently but throws in updateReportStatus.
	 */
	private void doReject(Set<Long> canDoBills, BgTaskStateEnum enumStatus) {
		updateBillStatus(canDoBills, "C");
		updateReportStatus(canDoBills, enumStatus);
	}

	/**
	 * Releases the data locks taken by doDatalock, only for commit type "2" and only for bills
	 * whose lock id is still cached. If bills outside this operation still match the same dimensions, the lock
	 * stays and only this bill's cache entry is dropped.
	 */
	private void doUnDatalock(Map<Long,ApproveBillSubMitDim> submitDims,Set<Long> canDoBills) {
		for(Map.Entry<Long,ApproveBillSubMitDim> submitDim:submitDims.entrySet()){
			if(submitDim.getValue().getCommitType().equals("2")){
				ApproveBillQuery queryObj = new ApproveBillQuery();
				DynamicObject[] billInfsByIds = queryObj.queryBillInfs(submitDim.getValue());
				List<Long> allIdByDim =null;
				if (billInfsByIds != null) {
					allIdByDim = new ArrayList<>(billInfsByIds.length);
					for (DynamicObject dynamicObject : billInfsByIds) {
						allIdByDim.add(dynamicObject.getLong("id"));
					}
				}
				// A value is present only if doDatalock took a lock for this bill during an
				// earlier UNDERWAY update.
				String  audittrail = Cache.get().get("approve_datalock_audittrail:" + submitDim.getKey());
				if(StringUtils.isNotEmpty( audittrail)){
					if(allIdByDim!=null) {
						// Example: the dimensions match bills {1, 2} and this operation covers
						// only {1}; {2} remains, so the lock stays for bill 2 and only bill 1's
						// cache entry goes.
						allIdByDim.removeAll(canDoBills);
						if (!allIdByDim.isEmpty()) {
							Cache.get().remove("approve_datalock_audittrail:" + submitDim.getKey());
							continue;
						}
					}
						// The final true releases the lock; doDatalock passes false to take it.
						BgmdDataLockService.getInstance().updateDataLockNew(submitDim.getValue().getSelectOrg(), submitDim.getValue().getModelId(),submitDim.getValue().getBizModelId(),
								submitDim.getValue().getYearPeriodId(), submitDim.getValue().getVersionId(),
								submitDim.getValue().getDataTypeId(), submitDim.getValue().getViewId(), Long.parseLong(audittrail), null, true);
					Cache.get().remove("approve_datalock_audittrail:" + submitDim.getKey());
				}
			}
		}
	}

	@Override
	public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
		String operationKey = e.getOperationKey();

		// Matched exactly, without lower-casing, unlike endOperationTransaction.
		switch (operationKey) {
		// 检查驳回合法性
		case "checkonrejection":
			checkRejection(e);
			break;

		}
	}

	private void checkRejection(BeforeOperationArgs e) {

		DynamicObject[] dynamicObjects = e.getDataEntities();
		if (dynamicObjects == null || dynamicObjects.length == 0) {
			return;
		}

		ExtendedDataEntity[] dataEntities = new ExtendedDataEntity[dynamicObjects.length];

		for (int i = 0; i < dynamicObjects.length; i++) {
			// Each wrapper gets its array position as both index arguments, so validator messages
			// can point back to the right bill.
			dataEntities[i] = new ExtendedDataEntity(dynamicObjects[i], i, i);
		}

		String[] errMsg = new String[1];
		ApproveBillValidator validator = new ApproveBillValidator();
		// errMsg is a one-slot out-parameter the validator fills; a true result means the bills
		// must not be rejected, so the operation is cancelled with that first message.
		boolean illegal = validator.checkBillsValid(dataEntities, null, errMsg);
		if (illegal) {
			e.setCancel(true);
			e.setCancelMessage(errMsg[0]);
		}
	}

	private void deleteApproveBill(Set<Long> approveBillIds) {
		// 删除报表关联的审批单
		ReportProcessUtil.deleteApproveBill(approveBillIds);

	}

	private boolean isForwardUpdate(BgTaskStateEnum taskState) {
		switch (taskState) {
		case UNDERWAY:
		case COMPLETED:
			return true;
		default:
			return false;
		}

	}

	private void delete(Set<Long> canDoBills) {

		// Deletion happens only when the caller passed the variable "fromreport" with that same
		// value; with no variables the bills are kept.
		Map<String, String> variables = getOption().getVariables();
		if (variables == null || variables.size() == 0) {
			return;
		}

		if (variables.containsKey("fromreport")) {
			String fromreport = getOption().getVariableValue("fromreport");
			if ("fromreport".equals(fromreport)) {
				// Bills that already have an approval record are removed from the set, so only
				// bills that never entered the workflow are deleted.
				canDoBills.removeIf(id -> new ApproveBillWF().hasApproveRecord(id));
				if (!canDoBills.isEmpty()) {//审批流没有走过，删除审批单
					DeleteServiceHelper.delete(EntityMetadataCache.getDataEntityType("eb_approvebill"),
							canDoBills.toArray());
					ReportProcessUtil.deleteApproveBill(canDoBills);
				}
			}
		}

	}

	/**
	 * Duplicate ids collapse in the set; an empty entity array yields an empty set, which makes
	 * updateReportStatus throw but updateBillStatus do nothing.
	 */
	private Set<Long> getSelBillIds(EndOperationTransactionArgs e) {

		DynamicObject[] dataEntities = e.getDataEntities();
		Set<Long> returns = new HashSet<>(dataEntities.length);
		if (dataEntities.length > 0) {
			for (DynamicObject dataEntity : dataEntities) {
				Long billId = dataEntity.getLong("id");
				returns.add(billId);
			}
		}

		return returns;
	}

	/**
	 * Collects the same ids as getSelBillIds; it applies no filter of its own.
	 */
	private Set<Long> canSubmitBills(DynamicObject[] dataEntities) {

		Set<Long> returns = new HashSet<>(dataEntities.length);
		if (dataEntities.length > 0) {
			for (DynamicObject dataEntity : dataEntities) {

				Long billId = dataEntity.getLong("id");
				returns.add(billId);

			}
		}

		return returns;
	}

	protected void updateReportStatus(Set<Long> canDoBills, BgTaskStateEnum enumStatus) {

		// The empty check sits outside the try, so it surfaces as a KDBizException, while any
		// failure inside is wrapped as a KDException carrying the cause.
		if (canDoBills == null || canDoBills.size() == 0) {
			// 没有能操作的合法审批单
			throw new KDBizException(ResManager.loadKDString("没有能操作的合法审批单。", "CommitCancel_0", "epm-eb-formplugin"));
		}

		try {
			arrangeAndUpdateData(canDoBills, enumStatus);
		} catch (Exception e) {
			throw new KDException(new ErrorCode("AuditOp.updateReportStatus", e.getMessage()),
					"AuditOp.updateReportStatus", e);
		}
	}

	protected void arrangeAndUpdateData(Set<Long> canDoBills, BgTaskStateEnum enumStatus) {
		if (canDoBills == null || canDoBills.size() == 0) {
			// 没有能操作的合法审批单
			throw new KDBizException(ResManager.loadKDString("没有能操作的合法审批单。", "CommitCancel_0", "epm-eb-formplugin"));
		}

		// A null result means no bill rows were found or the first bill has no model, and the
		// update is skipped without error.
		Map<Long, ApproveBillSubMitDim> submitDims = getSubMitDims(canDoBills, enumStatus);
		if (submitDims == null) {
			return;
		}

		List<UpdateRptProcessStatusRequest> list = new ArrayList<>(16);

		for(Map.Entry<Long,ApproveBillSubMitDim> submitDim:submitDims.entrySet()){

			Long approveBillId = submitDim.getKey();
			UpdateRptProcessStatusRequest statusRequest = getStatusRequest(approveBillId,submitDim.getValue(), enumStatus);
			statusRequest.setApproveBillId(approveBillId);
			list.add(statusRequest);
		}

		// All status changes go to the service in one batch; locks are touched only after that
		// call returns.
		ReportProcessAggService.getInstance().updateReportProcessStatus(list);
		for(UpdateRptProcessStatusRequest updateRptProcessStatusRequest:list){
			// Only UNDERWAY (submit) takes locks, once per request, using the dimensions of the
			// bill that request was built for.
			if (BgTaskStateEnum.UNDERWAY.getNumber().equals(enumStatus.getNumber())) {
				doDatalock(submitDims.get(updateRptProcessStatusRequest.getApproveBillId()),updateRptProcessStatusRequest.getApproveBillId());
			}
		}

		// Only TEMPSAVE releases locks; COMPLETED leaves any held lock in place.
		if (BgTaskStateEnum.TEMPSAVE.getNumber().equals(enumStatus.getNumber())) {
			doUnDatalock(submitDims,canDoBills);
		}

	}

	private void doDatalock(ApproveBillSubMitDim submitDims,Long approveBillId) {
		// Without a selected organisation there is nothing to lock, so the bill is skipped before
		// the parameters are read.
		if(StringUtils.isEmpty(submitDims.getSelectOrg())){return;}
		if(submitDims.getCommitType().equals("2")) {
			Map<String, Object> paramMap = ControlParamsSettingUtil.getParamMap(submitDims.getModelId(),
					ParamTreeTypeEnum.BGM_REPORT_CONTROL.getCode());
			if(Objects.nonNull(paramMap)) {
				// Locking also needs the model's report-control parameters to exist and their
				// "datalockswitch" flag to be true.
				if((Boolean)paramMap.get("datalockswitch")){
					Map<String,Object> audittrail=(Map<String,Object>)paramMap.get("audittrail");
					BgmdDataLockService.getInstance().updateDataLockNew(submitDims.getSelectOrg(), submitDims.getModelId(),submitDims.getBizModelId(),
							submitDims.getYearPeriodId(), submitDims.getVersionId(),
							submitDims.getDataTypeId(), submitDims.getViewId(), Long.parseLong(audittrail.get("id").toString()), null, false);
					// The lock id is cached per bill so that doUnDatalock can later release the
					// same lock.
					Cache.get().set("approve_datalock_audittrail:"+approveBillId,audittrail.get("id").toString());
				}
			}

		}
	}
	private Map<Long, ApproveBillSubMitDim> getSubMitDims(Set<Long> canDoBills, BgTaskStateEnum enumStatus) {

		ApproveBillQuery queryObj = new ApproveBillQuery();
		DynamicObject[] billInfsByIds = queryObj.queryBillInfsByIds(canDoBills);
		if (billInfsByIds == null || billInfsByIds.length == 0) {
			return null;
		}
		// The model is taken from the first bill only, so every bill in one call is assumed to
		// share it.
		Long modelId = billInfsByIds[0].getLong("modelid.id");
		if (IDUtils.isNull(modelId)) {
			return null;
		}

		boolean forwardFlag = isForwardUpdate(enumStatus);
		IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelId);
		List<DynamicObject> sortedBillInfs = loadBillInfoSort(forwardFlag, modelCacheHelper, billInfsByIds);

		return queryObj.getApproveBillSubMitDims(sortedBillInfs);
	}

	private List<DynamicObject> loadBillInfoSort(final boolean forwardFlag, final IModelCacheHelper modelCacheHelper,
			DynamicObject[] billInfsByIds) {
		// Arrays.asList wraps the array, so the sort below also reorders billInfsByIds.
		List<DynamicObject> objectList = Arrays.asList(billInfsByIds);
		objectList
				.sort(new Comparator<DynamicObject>() {// 根据复杂排序，需要建立内部类比较

					@Override

					public int compare(DynamicObject o1, DynamicObject o2) {

						if (o1 == null || o2 == null) {

							return 0;

						}

						Long orgId1 = o1.getLong("eborgid.id");// 获取第一个参数的排序字段的值

						Long orgId2 = o2.getLong("eborgid.id");

						if (IDUtils.isNull(orgId1) || IDUtils.isNull(orgId2)) {
							return 0;
						}
						Member member1 = modelCacheHelper.getMember(SysDimensionEnum.Entity.getNumber(), orgId1);

						Member member2 = modelCacheHelper.getMember(SysDimensionEnum.Entity.getNumber(), orgId2);

						if (member1 == null || member2 == null) {
							return 0;
						}
						// 返回比较结果

						if (forwardFlag) {
							// Forward updates put deeper members first: levels 3 and 1 give
							// compare(1, 3) < 0, so the level-3 organisation comes first. Backward
							// updates use ascending order. Rows with no organisation or no cached
							// member compare as equal.
							return Integer.compare(member2.getLevel(), member1.getLevel());
						}

						return Integer.compare(member1.getLevel(), member2.getLevel());

					}

				});
		return objectList;
	}

	private UpdateRptProcessStatusRequest getStatusRequest(Long approveBillId, ApproveBillSubMitDim submitDim,
			BgTaskStateEnum enumStatus) {

		// The forward constructor takes the bill id and target state; the backward one takes the
		// state plus false. arrangeAndUpdateData sets the bill id on both afterwards.
		if (isForwardUpdate(enumStatus)) {
			return new UpdateRptProcessStatusRequest(submitDim.getModelId(), submitDim.getViewId(),
					submitDim.getTempIds(), submitDim.getOrgId(), submitDim.getYearPeriodId(), submitDim.getDataTypeId(),
					submitDim.getVersionId(), approveBillId, enumStatus);
		}

		return new UpdateRptProcessStatusRequest(submitDim.getModelId(), submitDim.getViewId(), submitDim.getTempIds(),
				submitDim.getOrgId(), submitDim.getYearPeriodId(), submitDim.getDataTypeId(), submitDim.getVersionId(),
				enumStatus, false);

	}

	protected void updateBillStatus(Set<Long> fids, String status) {

		if (fids == null || fids.size() == 0) {
			return;
		}

		for (Long fid : fids) {
			try {

				// Only the billstatus field is loaded, and each bill is saved on its own, so bills
				// earlier in the loop stay saved if a later one fails.
				DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(
						"eb_approvebill", CON_BILLSTATUS, new QFilter[] { new QFilter("id", "=", fid) });
				// 更新单据状态
				dynamicObject.set(CON_BILLSTATUS, status);
				SaveServiceHelper.save(new DynamicObject[] { dynamicObject });
			} catch (Exception ex) {
				// Any failure is rethrown as a KDBizException carrying only the message, which
				// stops the loop at that bill.
				throw new KDBizException(ex.getMessage());
			}
		}

	}

}
