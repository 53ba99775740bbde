/*
 * Plays the host of operations on approval bills driven by the AuditOp plug-in, as signed-in user
 * 7. Each argument after the script is "key bills name=value..."; the named bills are loaded and
 * passed through the validators, before, begin, a delete when the key is "delete", end and after.
 * Bills a validator refuses are dropped, and the run stops if none remain or before cancels. After
 * each operation, even a failed one, the bills, report processes and data locks are printed, so
 * each step's effect is visible against the same data.
 */
package kd.epm.eb.examples;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.epm.eb.common.enums.BgTaskStateEnum;
import kd.epm.eb.opplugin.ApproveBill.AuditOp;

/**
 * J7: plays the host of an operation on approval bills (eb_approvebill) with the AuditOp plug-in.
 * Usage: J7Example data.sql "key bills [name=value ...]" ... (bills = ids "1,2" or "-" for none).
 * Each quoted argument is one operation, run in order on the same data.
 */
public class J7Example {

    public static void main(String[] args) {
        ExampleSupport.runScript(args[0]);
        RequestContext.create(7L);
        for (int i = 1; i < args.length; i++) {
            String[] op = args[i].trim().split("\\s+");
            List<Long> ids = new ArrayList<>();
            // A missing bills part or "-" gives no ids, so the operation runs on whatever loading
            // with an empty id list returns.
            for (String id : op.length > 1 && !op[1].equals("-") ? op[1].split(",") : new String[0]) {
                ids.add(Long.valueOf(id));
            }
            System.out.println("== " + args[i]);
            try {
                // Errors are caught per operation, so the tables still print and later operations
                // still run.
                run(op, BusinessDataServiceHelper.load("eb_approvebill", "id", new QFilter[] { new QFilter("id", "in", ids) }));
            } catch (RuntimeException e) {
                System.out.println("error: " + e.getMessage());
            }
            print("bills", "select fid, fbillstatus from t_eb_approvebill order by fid");
            print("report processes", "select fid, fentity, ftemplate, fstatus, fapprovebill from t_eb_reportprocess order by fid");
            print("data locks", "select fentity, fperiod, fversion, fdatatype, faudittrail, fuser from t_eb_datalock order by fid");
        }
    }

    /**
     * Runs one operation; the options are set on the plug-in before onAddValidators, so the
     * validators it adds see them.
     */
    private static void run(String[] op, DynamicObject[] bills) {
        String key = op[0];
        AuditOp plugIn = new AuditOp();
        for (int i = 2; i < op.length; i++) {
            // The name is the text before the first "=" and the value the piece after it.
            plugIn.getOption().setVariableValue(op[i].split("=")[0], op[i].split("=")[1]);
        }
        AddValidatorsEventArgs validators = new AddValidatorsEventArgs();
        plugIn.onAddValidators(validators);
        for (AbstractValidator validator : validators.getValidators()) {
            // Each validator is told the operation key before validating, since its checks can
            // depend on it.
            validator.setOperateKey(key);
            List<String> messages = validator.validate(bills);
            if (!messages.isEmpty()) {
                System.out.println("not valid: " + messages);
                // Only bills this validator refused are removed; the rest go on to the next
                // validator and to the operation.
                bills = Arrays.stream(bills).filter(bill -> !validator.isRefused(bill)).toArray(DynamicObject[]::new);
                if (bills.length == 0) {
                    return;
                }
            }
        }
        BeforeOperationArgs before = new BeforeOperationArgs(key, bills);
        plugIn.beforeExecuteOperationTransaction(before);
        // A cancel in before stops the run before begin, so no phase after it runs and nothing is
        // deleted.
        if (before.isCancel()) {
            System.out.println("cancelled: " + before.getCancelMessage());
            return;
        }
        plugIn.beginOperationTransaction(new BeginOperationTransactionArgs(key, bills));
        // Only the delete key writes here; for any other key, changes come from the plug-in's
        // phases alone.
        if (key.equals("delete")) {
            Object[] pks = new Object[bills.length];
            for (int i = 0; i < bills.length; i++) {
                pks[i] = bills[i].getPkValue();
            }
            DeleteServiceHelper.delete(EntityMetadataCache.getDataEntityType("eb_approvebill"), pks);
        }
        plugIn.endOperationTransaction(new EndOperationTransactionArgs(key, bills));
        plugIn.afterExecuteOperationTransaction(new AfterOperationArgs(key, bills));
        System.out.println("done");
    }

    /**
     * Prints each row with field names stripped of their first letter (fbillstatus becomes
     * billstatus), and an fstatus value equal to a BgTaskStateEnum number is shown as that
     * constant.
     */
    private static void print(String title, String sql) {
        System.out.println(title + ":");
        try (DataSet rows = DB.queryDataSet("J7Example", null, sql)) {
            for (Row row : rows) {
                StringBuilder line = new StringBuilder(" ");
                for (String field : rows.getFieldNames()) {
                    Object value = row.get(field);
                    for (BgTaskStateEnum state : BgTaskStateEnum.values()) {
                        value = field.equals("fstatus") && state.getNumber().equals(value) ? state : value;
                    }
                    line.append(' ').append(field.substring(1)).append('=').append(value);
                }
                System.out.println(line);
            }
        }
    }
}
