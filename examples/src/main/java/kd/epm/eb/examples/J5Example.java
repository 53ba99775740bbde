/*
 * Queries budget-control schemes for a bill entity. After the script, a BizModel is built from the
 * model id and an optional control business model id, and control data is bound to the parsed date
 * and a shared stats object. Schemes are then queried at that date, in batch form, and with no
 * control data, and the stats' scheme count is printed.
 */
package kd.epm.eb.examples;

import java.text.SimpleDateFormat;
import java.util.Collection;

import kd.epm.eb.control.impl.model.BgControlData;
import kd.epm.eb.control.impl.model.BgControlScheme;
import kd.epm.eb.control.impl.model.BgControlStats;
import kd.epm.eb.control.impl.model.BizModel;
import kd.epm.eb.control.utils.BgControlSchemeUtils;

/**
 * J5: control schemes. Args: SCRIPT BILL_ENTITY yyyy-MM-dd MODEL_ID [CONTROL_BUSINESS_MODEL_ID].
 * Prints the schemes in force at that date, then those of every period (batch), in priority order.
 */
public class J5Example {

    public static void main(String[] args) throws Exception {
        ExampleSupport.runScript(args[0]);
        BgControlStats stats = new BgControlStats();
        // With only four arguments the control business model id is null.
        BizModel bizModel = new BizModel(Long.valueOf(args[3]), args.length > 4 ? Long.valueOf(args[4]) : null);
        // A date not in yyyy-MM-dd form makes parse throw ParseException, which main passes on.
        BgControlData data = new BgControlData(bizModel, new SimpleDateFormat("yyyy-MM-dd").parse(args[2]), stats);
        print("in force at " + args[2], BgControlSchemeUtils.query(data, args[1]));
        print("batch, every period", BgControlSchemeUtils.query(data, args[1], true));
        // Passing null control data shows what query returns with no model or date.
        print("no control data", BgControlSchemeUtils.query(null, args[1]));
        System.out.println("schemes loaded: " + stats.getSchemeCount());
    }

    private static void print(String title, Collection<BgControlScheme> schemes) {
        System.out.println(title + ": " + schemes.size() + " scheme(s)");
        schemes.forEach(s -> System.out.println("  " + s));
    }
}
