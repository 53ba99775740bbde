/*
 * Saves dimension members through DimensionMemberSaveOp by playing its host, then prints what the
 * save left behind. An event-bus subscriber puts each event it receives into a queue. For each
 * FIELDS argument, form builds or loads a member, save runs the validators and, only if none
 * object, begin, the write and after on one plug-in instance. A member that was saved is reloaded
 * and printed with its parent, its eb_viewmember rows, its dimension's members in each cube of its
 * model, every row of t_eb_mempropversion, and the queued events.
 */
package kd.epm.eb.examples;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.google.common.eventbus.Subscribe;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.olap.dataSources.FunctionCommandInfo;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.eventbus.EventBusUtil;
import kd.epm.eb.common.olapdao.ConnectionManager;
import kd.epm.eb.cube.dimension.saveop.DimensionMemberSaveOp;

/**
 * J6: saves dimension members. "SCRIPT ENTITY FIELDS..." loads the data, then saves each FIELDS
 * ("id=..,name=..,..."; a stored id edits that member, else a new one is made) through
 * DimensionMemberSaveOp, playing the host, and prints the saved member, its parent, the view
 * members, the members in the model's cubes, the property-cache versions and the events posted.
 */
public class J6Example {

    public static void main(String[] args) throws InterruptedException {
        ExampleSupport.runScript(args[0]);
        // A blocking queue lets the subscriber add events while main waits for them with a
        // timeout.
        BlockingQueue<Object> events = new LinkedBlockingQueue<>();
        // The handler parameter is Object, so any event it is handed matches and is queued.
        EventBusUtil.register(new Object() {
            @Subscribe
            public void on(Object event) {
                events.add(event);
            }
        });
        String entity = args[1];
        for (int i = 2; i < args.length; i++) {
            DynamicObject member = form(entity, args[i]);
            System.out.println("save " + args[i]);
            RequestContext.create(1L); // each save is a request of the signed-in user 1
            try {
                List<String> errors = save(member);
                // Any validation error means save wrote nothing, so there is nothing to reload and
                // print.
                if (!errors.isEmpty()) {
                    System.out.println("  refused: " + errors);
                    continue;
                }
            } catch (RuntimeException e) {
                System.out.println("  failed: " + e.getMessage());
                continue;
            }
            // The member is reloaded by key so the printed values are the stored ones, including
            // any the plug-in set.
            DynamicObject m = BusinessDataServiceHelper.loadSingle(member.getPkValue(), entity);
            System.out.println("  member " + m.getPkValue() + " " + m.getString("number") + " '" + m.getString("name") + "' longnumber="
                    + m.getString("longnumber") + " status=" + m.getString("status") + " enable=" + m.getString("enable"));
            DynamicObject p = m.getDynamicObject("parent");
            System.out.println("  parent " + p.getString("number") + " isleaf=" + p.getBoolean("isleaf"));
            for (DynamicObject vm : BusinessDataServiceHelper.load("eb_viewmember", "view,name,simplename",
                    new QFilter[] {new QFilter("memberid", "=", m.getPkValue())})) {
                System.out.println("  view member of view " + vm.getLong("view") + ": '" + vm.getString("name") + "' simplename="
                        + vm.getString("simplename"));
            }
            // dimension.number reads the number of the member's dimension, which is the dimension
            // listed in each cube.
            printCubes(m.getDynamicObject("model"), m.getString("dimension.number"));
            try (DataSet ds = DB.queryDataSet("j6", null, "SELECT fproperty, fversion FROM t_eb_mempropversion ORDER BY fproperty")) {
                for (Row row : ds) {
                    System.out.println("  property-cache version of property " + row.getLong("fproperty") + ": " + row.getLong("fversion"));
                }
            }
            // Waits up to one second for the first event, then 200 ms for each next; the first
            // timeout ends the loop, so events posted later show under the next save.
            for (Object e = events.poll(1, TimeUnit.SECONDS); e != null; e = events.poll(200, TimeUnit.MILLISECONDS)) {
                System.out.println("  event " + e);
            }
        }
    }

    /** What the host's form gives: the stored member with the fields changed, or a new one. */
    private static DynamicObject form(String entity, String fields) {
        // Only the first field decides: "id=5,name=A" loads stored member 5 and sets id and name,
        // while "name=A" or an unknown id gives a new member.
        DynamicObject member = null;
        for (String field : fields.split(",")) {
            // Splitting at the first "=" only lets a value itself contain "="; a comma always
            // starts a new field.
            String[] kv = field.split("=", 2);
            if (member == null) {
                member = kv[0].equals("id") ? BusinessDataServiceHelper.loadSingle(Long.valueOf(kv[1]), entity) : null;
                if (member == null) {
                    member = BusinessDataServiceHelper.newDynamicObject(entity);
                    // New members start as leaves.
                    member.set("isleaf", true);
                }
            }
            // Every field, the id included, is set as text on the member.
            member.set(kv[0], kv[1]);
        }
        return member;
    }

    /** The host's save: validators, then begin, the write and after on one plug-in instance. */
    private static List<String> save(DynamicObject member) {
        // One plug-in instance runs every phase, so anything it keeps from one phase to the next
        // stays on the same object.
        DimensionMemberSaveOp op = new DimensionMemberSaveOp();
        AddValidatorsEventArgs validators = new AddValidatorsEventArgs();
        op.onAddValidators(validators);
        DynamicObject[] entities = {member};
        List<String> errors = new ArrayList<>();
        // Errors from every validator are gathered before deciding, so all refusals are printed
        // together.
        validators.getValidators().forEach(v -> errors.addAll(v.validate(entities)));
        if (errors.isEmpty()) {
            op.beginOperationTransaction(new BeginOperationTransactionArgs("save", entities));
            SaveServiceHelper.save(entities);
            op.afterExecuteOperationTransaction(new AfterOperationArgs("save", entities));
        }
        return errors;
    }

    /**
     * Lists a dimension's members in every cube of a model. A model for which isModelByEB holds
     * gets one pass with a null dataset, labelled by the model number; any other model gets one
     * per eb_dataset row. Each member prints as " number(under parent, aggType)", or "
     * number(aggType)" when it has no parent.
     */
    private static void printCubes(DynamicObject modelRow, String dimension) {
        Model model = Model.of(modelRow);
        List<Dataset> cubes = new ArrayList<>();
        if (model.isModelByEB()) {
            cubes.add(null);
        } else {
            for (DynamicObject ds : BusinessDataServiceHelper.load("eb_dataset", "id,number", new QFilter[] {new QFilter("model", "=", model.getId())})) {
                cubes.add(new Dataset(ds.getLong("id"), ds.getString("number")));
            }
        }
        for (Dataset dataset : cubes) {
            OlapConnection conn = ConnectionManager.getInstance().getConnection(model, dataset);
            conn.Open();
            StringBuilder sb = new StringBuilder();
            FunctionCommandInfo.getMembers(conn, dimension).forEach(c -> sb.append(' ').append(c.number()).append('(')
                    .append(c.parent() == null ? "" : "under " + c.parent() + ", ").append(c.aggType()).append(')'));
            // The connection is closed as soon as the members are read, before the next dataset
            // opens its own.
            conn.Close();
            System.out.println("  cube " + (dataset == null ? model.getNumber() : dataset.getNumber()) + " " + dimension + ":" + sb);
        }
    }
}
