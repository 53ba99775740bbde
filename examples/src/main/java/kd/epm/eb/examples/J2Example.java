/*
 * Reads and updates rows of t_eb_bizruleset through OrmBuilder and checks field lengths with
 * OrmUtils.checkMaxLength. After the script runs, the rules of the given model are read with an
 * equality plus IN filter, with an OR on number BR004, and as maps keyed by number and by id. The
 * rule with the given id is renamed to the fourth argument, its row printed before and after.
 * Lastly the text repeated 50 times is checked against the formula and the name fields, and a
 * rejection is printed.
 */
package kd.epm.eb.examples;

import java.util.Arrays;
import java.util.List;

import kd.epm.eb.common.orm.EbBizruleset;
import kd.epm.eb.common.utils.base.OrmBuilder;
import kd.epm.eb.common.utils.base.OrmUtils;

/**
 * J2: rows of t_eb_bizruleset through OrmBuilder, and OrmUtils.checkMaxLength.
 * Args: data script, model id, id of the rule to rename, new name.
 */
public class J2Example {

    public static void main(String[] args) {
        ExampleSupport.runScript(args[0]);
        Long model = Long.valueOf(args[1]);
        Long id = Long.valueOf(args[2]);
        // The same four columns are selected for every read, since print shows id, number, name
        // and status.
        String[] fields = {EbBizruleset.fid, EbBizruleset.fnumber, EbBizruleset.fname, EbBizruleset.fstatus};

        print("model " + model + ", status 1:", OrmBuilder.clazz(EbBizruleset.class).field(fields)
                .whereEqual(EbBizruleset.fmodel, model).whereIn(EbBizruleset.fstatus, Arrays.asList("1")).toRowList());
        print("model " + model + " or number BR004:", OrmBuilder.clazz(EbBizruleset.class).field(fields)
                .whereEqual(EbBizruleset.fmodel, model).orEqual(EbBizruleset.fnumber, "BR004").toRowList());
        System.out.println("by number: " + OrmBuilder.clazz(EbBizruleset.class).field(fields)
                .whereEqual(EbBizruleset.fmodel, model).toStringRowMap(EbBizruleset.fnumber).keySet());
        System.out.println("by id: " + OrmBuilder.clazz(EbBizruleset.class).field(fields)
                .whereNotEqual(EbBizruleset.fmodel, model).toLongRowMap(EbBizruleset.fid).keySet());

        // getTarget yields one row, wrapped in a list so print can be reused.
        print("before:", Arrays.asList(OrmBuilder.clazz(EbBizruleset.class).field(fields).whereEqual(EbBizruleset.fid, id).getTarget()));
        // The length check comes before the update, so a name that is too long throws before
        // anything is written.
        OrmUtils.checkMaxLength(EbBizruleset.class, EbBizruleset.fname, args[3], "Name");
        // One field and one parameter value, matched by position: fname gets args[3] on the row
        // with this id.
        OrmBuilder.clazz(EbBizruleset.class).field(EbBizruleset.fname).param(new Object[]{args[3]}).whereEqual(EbBizruleset.fid, id).update();
        print("after:", Arrays.asList(OrmBuilder.clazz(EbBizruleset.class).field(fields).whereEqual(EbBizruleset.fid, id).getTarget()));

        // Repeating 50 times makes the text long; a 4-character name gives 200 characters, and the
        // next line is printed only if this check did not throw.
        OrmUtils.checkMaxLength(EbBizruleset.class, EbBizruleset.fformulastring, args[3].repeat(50), "Formula");
        System.out.println("formula of " + args[3].length() * 50 + " chars: no limit");
        try {
            // If the check throws, the catch prints its message; if it does not, nothing is
            // printed for this step.
            OrmUtils.checkMaxLength(EbBizruleset.class, EbBizruleset.fname, args[3].repeat(50), "Name");
        } catch (RuntimeException e) {
            System.out.println("name of " + args[3].length() * 50 + " chars rejected: " + e.getMessage());
        }
    }

    private static void print(String title, List<EbBizruleset> rows) {
        System.out.println(title);
        for (EbBizruleset row : rows) {
            System.out.println("  " + row.getIdLong() + " " + row.getNumberString() + " " + row.getNameString() + " status=" + row.getStatusString());
        }
    }
}
