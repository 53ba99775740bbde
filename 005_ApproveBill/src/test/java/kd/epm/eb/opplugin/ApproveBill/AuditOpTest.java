/*
 * Runs AuditOp the way op replays a host operation, against j7.sql reloaded before each test:
 * validators first, then beforeExecuteOperationTransaction, then op's own delete for "delete",
 * then endOperationTransaction. Tests chain op calls on shared database state, so their order
 * matters. Each test checks, through assertState, the bill statuses, report statuses,
 * report-to-bill links and lock entities, each in fid order.
 */
package kd.epm.eb.opplugin.ApproveBill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.epm.eb.common.utils.cache.Cache;

/**
 * AuditOp run as the host runs it, on examples/data/j7.sql: bills 1 (North, level 2, locks North,
 * reports 12 and 13) and 2 (NorthA, level 3, locks NorthA, report 11) take data locks; 3 (South,
 * report 14) and 4 (South) do not; Group's report 15 of template 502 is completed.
 */
class AuditOpTest {

    @BeforeEach
    void data() throws Exception {
        // Emptied first so each test sees only the script's rows.
        for (String table : new String[] { "eb_approverecord", "eb_reportprocess", "eb_datalock", "eb_controlparam",
                "eb_approvebill", "epm_entitymembertree", "epm_dimension", "epm_model" }) {
            DB.update(null, "delete from t_" + table, null);
        }
        for (String sql : DB.splitScript(new String(Files.readAllBytes(Paths.get("../examples/data/j7.sql")), "UTF-8"))) {
            DB.update(null, sql, null);
        }
        // Cache entries keyed by bill id outlive the deleted rows, so those of bills 1 to 4 are
        // dropped as well.
        for (int bill = 1; bill <= 4; bill++) {
            Cache.get().remove("approve_datalock_audittrail:" + bill);
        }
    }

    /** Validators, before, the host's delete and end; the validation messages, the cancel message or null. */
    private static String op(String key, String fromreport, Long... ids) {
        DynamicObject[] bills = BusinessDataServiceHelper.load("eb_approvebill", "id", new QFilter("id", "in", ids).toArray());
        AuditOp plugIn = new AuditOp();
        if (fromreport != null) {
            plugIn.getOption().setVariableValue("fromreport", fromreport);
        }
        AddValidatorsEventArgs validators = new AddValidatorsEventArgs();
        plugIn.onAddValidators(validators);
        // Set before validate because ApproveBillValidator skips its check under
        // "checkonrejection" and leaves that case to the plug-in's cancel.
        validators.getValidators().get(0).setOperateKey(key);
        List<String> messages = validators.getValidators().get(0).validate(bills);
        // Validation messages come back as the list's bracketed text and stop the run before any
        // plug-in step.
        if (!messages.isEmpty()) {
            return messages.toString();
        }
        BeforeOperationArgs before = new BeforeOperationArgs(key, bills);
        plugIn.beforeExecuteOperationTransaction(before);
        if (before.isCancel()) {
            return before.getCancelMessage();
        }
        // op deletes the rows itself, so endOperationTransaction gets bills that were loaded
        // before they left the table.
        if (key.equals("delete")) {
            DeleteServiceHelper.delete(EntityMetadataCache.getDataEntityType("eb_approvebill"), ids);
        }
        plugIn.endOperationTransaction(new EndOperationTransactionArgs(key, bills));
        return null;
    }

    /**
     * Takes the first column of each row as text and joins them with commas; no rows give "".
     */
    private static String rows(String sql) {
        List<String> values = new ArrayList<>();
        try (DataSet ds = DB.queryDataSet("test", null, sql)) {
            for (Row row : ds) {
                values.add(String.valueOf(row.get(0)));
            }
        }
        return String.join(",", values);
    }

    private static void assertState(String bills, String statuses, String links, String locks) {
        assertEquals(bills, rows("select fbillstatus from t_eb_approvebill order by fid"));
        assertEquals(statuses, rows("select fstatus from t_eb_reportprocess order by fid"));
        assertEquals(links, rows("select fapprovebill from t_eb_reportprocess order by fid"));
        assertEquals(locks, rows("select fentity from t_eb_datalock order by fid"));
    }

    @Test
    void submitLocksLowerLevelFirstThenUnsubmitReleasesOne() {
        op("submit", null, 1L, 2L);
        // Bill 2's lock 102 gets the lower fid although bill 1 is listed first.
        assertState("B,B,A,A", "2,2,2,1,3", "2,1,1,0,0", "102,101");
        op("unsubmit", null, 2L);
        // Only report 11 reverts and only lock 102 goes; bill 2 turns C and the links stay.
        assertState("B,C,A,A", "1,2,2,1,3", "2,1,1,0,0", "101");
    }

    @Test
    void lockHeldByAnotherBillStaysAndSwitchOffTakesNone() {
        DB.update(null, "update t_eb_approvebill set fselectorg = '102'", null);
        op("submit", null, 1L, 2L);
        assertEquals("102", rows("select fentity from t_eb_datalock"));
        // The single lock on 102, made when every bill selects that org, survives bill 1's
        // unsubmit and goes only with bill 2's.
        op("unsubmit", null, 1L);
        assertEquals("102", rows("select fentity from t_eb_datalock"));
        op("unsubmit", null, 2L);
        assertEquals("", rows("select fentity from t_eb_datalock"));
        op("submit", null, 1L, 2L);
        op("unsubmit01", null, 1L, 2L);
        assertEquals("", rows("select fentity from t_eb_datalock"));
        DB.update(null, "update t_eb_controlparam set fvalue = 'false' where fnumber = 'datalockswitch'", null);
        op("submit", null, 2L);
        // With datalockswitch false, report 11 still moves to 2 but no lock is taken.
        assertState("B,B,A,A", "2,1,1,1,3", "2,1,1,0,0", "");
    }

    @Test
    void auditCompletesAndUnauditReleases() {
        op("submit", null, 1L, 2L);
        op("audit", null, 2L);
        op("auditpass", null, 1L);
        assertState("E,E,A,A", "3,3,3,1,3", "2,1,1,0,0", "102,101");
        op("unaudit", null, 1L);
        // Unaudit of bill 1 reverts reports 12 and 13 and frees 101, while both bills keep E.
        assertState("E,E,A,A", "3,1,1,1,3", "2,1,1,0,0", "102");
    }

    @Test
    void unsubmit01DeletesOnlyFromReportBillsWithoutApprovalRecords() {
        op("submit", null, 2L, 3L);
        op("unsubmit01", null, 2L);
        // Without the option nothing is deleted; report 11 just reverts.
        assertState("A,B,B,A", "1,1,1,2,3", "2,0,0,3,0", "");
        op("unsubmit01", "other", 2L);
        op("unsubmit01", "fromreport", 3L);
        assertState("A,B,B,A", "1,1,1,1,3", "2,0,0,3,0", "");
        op("unsubmit01", "fromreport", 2L, 3L);
        // Only with "fromreport" is a bill deleted, and only bill 2, whose link on report 11 is
        // cleared; bill 3 stays although its report 14 reverted.
        assertState("A,B,A", "1,1,1,1,3", "0,0,0,3,0", "");
    }

    @Test
    void deleteUnlinksReports() {
        op("submit", null, 1L);
        op("delete", null, 1L);
        // The reports are unlinked but keep status 2, and lock 101 stays.
        assertState("A,A,A", "1,2,2,1,3", "0,0,0,0,0", "101");
    }

    @Test
    void checkOnRejectionCancelsWhenSuperiorReportCompleted() {
        assertEquals(null, op("checkonrejection", null, 3L));
        String message = "上级组织“Group”的报表已完成，组织“South”的审批单不能再操作。";
        assertEquals(message, op("checkonrejection", null, 3L, 4L));
        // checkonrejection cancels in before and returns the bare message; submit fails in
        // validation instead, so the same message comes back bracketed and nothing changes.
        assertEquals("[" + message + "]", op("submit", null, 4L));
        assertState("A,A,A,A", "1,1,1,1,3", "0,0,0,0,0", "");
    }

    @Test
    void submitWithoutBillsFails() {
        assertEquals("没有能操作的合法审批单。", assertThrows(KDBizException.class, () -> op("submit", null)).getMessage());
        assertState("A,A,A,A", "1,1,1,1,3", "0,0,0,0,0", "");
    }
}
