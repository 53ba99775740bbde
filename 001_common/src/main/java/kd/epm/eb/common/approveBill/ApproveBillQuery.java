/*
 * Loads approval bills from eb_approvebill and turns them into submit dimensions. Bills passed to
 * getApproveBillSubMitDims should come from queryBillInfsByIds, which loads the fields that method
 * reads. queryBillInfs finds the bills matching a given ApproveBillSubMitDim and loads only their
 * ids. The class holds no state, so its methods can be called in any order.
 */
package kd.epm.eb.common.approveBill;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.approveBill.Entity.ApproveBillSubMitDim;
import kd.epm.eb.common.utils.IDUtils;

/**
 * Reads approval bills (eb_approvebill) and their submit dimensions.
 */
public class ApproveBillQuery {

    /**
     * Each field here is read by getApproveBillSubMitDims; a field added to ApproveBillSubMitDim
     * must be listed here too so that the load selects it.
     */
    private static final String BILL_FIELDS = "id,modelid,eborgid,bizmodel,yearperiod,version,datatype,view,templates,"
            + "committype,selectorg";

    public DynamicObject[] queryBillInfsByIds(Set<Long> billIds) {
        return BusinessDataServiceHelper.load("eb_approvebill", BILL_FIELDS,
                new QFilter[] { new QFilter("id", "in", billIds) });
    }

    /**
     * The bills in approval or audited (status B or E) with the same submit dimensions and selected
     * organisations: the bills that hold the same data lock.
     */
    public DynamicObject[] queryBillInfs(ApproveBillSubMitDim dim) {
        // Commit type and selected organisations are compared as whole strings, so "101,102" and
        // "102,101" do not match. The bill's own organisation, view and templates take no part in
        // the match.
        QFilter filter = new QFilter("modelid", "=", dim.getModelId());
        filter.and("bizmodel", "=", dim.getBizModelId());
        filter.and("yearperiod", "=", dim.getYearPeriodId());
        filter.and("version", "=", dim.getVersionId());
        filter.and("datatype", "=", dim.getDataTypeId());
        filter.and("committype", "=", dim.getCommitType());
        filter.and("selectorg", "=", dim.getSelectOrg());
        filter.and("billstatus", "in", Arrays.asList("B", "E"));
        // Only the id is loaded, which is enough to tell which bills share the lock.
        return BusinessDataServiceHelper.load("eb_approvebill", "id", filter.toArray());
    }

    /**
     * Bill id to its submit dimensions, in the order of the given bills.
     */
    public Map<Long, ApproveBillSubMitDim> getApproveBillSubMitDims(List<DynamicObject> bills) {
        Map<Long, ApproveBillSubMitDim> dims = new LinkedHashMap<>();
        for (DynamicObject bill : bills) {
            Set<Long> tempIds = new LinkedHashSet<>();
            String templates = bill.getString("templates");
            // A bill with no templates gets an empty set. "12,34,12" gives {12, 34} in that order,
            // because the set drops repeats.
            for (String tempId : templates == null ? new String[0] : templates.split(",")) {
                tempIds.add(IDUtils.toLong(tempId));
            }
            // A later bill with the same id replaces the earlier entry but keeps its place in the
            // map.
            dims.put(bill.getLong("id"), new ApproveBillSubMitDim(bill.getString("committype"), bill.getString("selectorg"),
                    bill.getLong("modelid.id"), bill.getLong("bizmodel"), bill.getLong("eborgid.id"),
                    bill.getLong("yearperiod"), bill.getLong("version"), bill.getLong("datatype"), bill.getLong("view"),
                    tempIds));
        }
        return dims;
    }
}
