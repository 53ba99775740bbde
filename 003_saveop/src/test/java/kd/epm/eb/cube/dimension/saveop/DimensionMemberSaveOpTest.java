/*
 * Drives DimensionMemberSaveOp and its validators the way the host does, against seeded tables for
 * model 10 and model 20. Model 10 has datasets DS1 and DS2, a custom dimension C1 and an Account
 * dimension; model 20 has an Entity dimension. Each test saves a new or edited member, then checks
 * the stored rows, the members the OLAP cube returns per dataset, the property version counters,
 * and the events caught on the event bus. All tests share the seeded database, the cube and the
 * event queue, so later tests see what earlier ones saved.
 */
package kd.epm.eb.cube.dimension.saveop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.common.eventbus.Subscribe;

import kd.bos.algo.DataSet;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.olap.dataSources.FunctionCommandInfo;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.metadata.CubeMember;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.eventbus.EventBusUtil;
import kd.epm.eb.common.olapdao.ConnectionManager;
import kd.epm.eb.common.utils.EncryptUtils;

class DimensionMemberSaveOpTest {

    static final String UD = "epm_userdefinedmembertree";

    static final BlockingQueue<Object> EVENTS = new LinkedBlockingQueue<>();

    @BeforeAll
    static void setUp() {
        // Set first because the script below encrypts the datasource user and password.
        System.setProperty("epm.aes.key", "j6-test");
        // DS2 maps C1 to view 201, while every other dataset dimension uses 0. View 201 holds C1
        // and B but not A. Member B carries value 311 of property 301, and value 312 belongs to
        // property 302.
        String sql = "INSERT INTO t_epm_datasource VALUES (1, 'ds', 'ds', 'localhost', '9001', '" + EncryptUtils.aesEncrypt("olap") + "', '"
                + EncryptUtils.aesEncrypt("pw") + "');\n"
                + "INSERT INTO t_epm_model (fid, fnumber, freporttype, fdatasource) VALUES (10, 'M10', '2', 1), (20, 'M20', '1', 1);\n"
                + "INSERT INTO t_epm_dimension VALUES (12, 10, 'C1', 'C1'), (13, 10, 'Account', 'Account'), (21, 20, 'Entity', 'Entity');\n"
                + "INSERT INTO t_eb_dataset (fid, fmodel, fnumber) VALUES (101, 10, 'DS1'), (102, 10, 'DS2');\n"
                + "INSERT INTO t_eb_datasetdimension VALUES (1, 101, 12, 0), (2, 102, 12, 201), (3, 101, 13, 0), (4, 102, 13, 0);\n"
                + "INSERT INTO t_epm_userdefinedmembertree (fid, fmodel, fdimension, fparent, fnumber, fname, flongnumber, fisleaf, faggoprt) VALUES"
                + " (1201, 10, 12, NULL, 'C1', 'C1', 'C1', FALSE, '+'), (1202, 10, 12, 1201, 'A', 'A', 'C1!A', TRUE, '+'),"
                + " (1203, 10, 12, 1201, 'B', 'B', 'C1!B', TRUE, '+');\n"
                + "INSERT INTO t_epm_accountmembertree (fid, fmodel, fdimension, fnumber, fname, flongnumber, fisleaf, fdataset) VALUES"
                + " (1301, 10, 13, 'Account', 'Account', 'Account', TRUE, 102);\n"
                + "INSERT INTO t_epm_entitymembertree (fid, fmodel, fdimension, fparent, fnumber, fname, fsimplename, flongnumber, fisleaf) VALUES"
                + " (2101, 20, 21, NULL, 'Entity', 'Entity', 'E', 'Entity', FALSE), (2102, 20, 21, 2101, 'E1', 'Org', 'O', 'Entity!E1', TRUE);\n"
                + "INSERT INTO t_epm_memberproperty VALUES (301), (302);\n"
                + "INSERT INTO t_epm_propertyvalue VALUES (311, 301), (312, 302);\n"
                + "INSERT INTO t_epm_userdefinedmembertree_propertyentry VALUES (1, 1203, 311);\n"
                + "INSERT INTO t_eb_viewmember (fid, fview, fmodel, fdimension, fmemberid, fparentid, fname, fsimplename) VALUES"
                + " (501, 201, 10, 12, 1201, 0, 'C1', NULL), (502, 201, 10, 12, 1203, 1201, 'B', NULL), (503, 0, 20, 21, 2102, 2101, 'Org', 'O');";
        // splitScript cuts the script into single statements, and each one runs on its own.
        DB.splitScript(sql).forEach(s -> DB.execute(null, s));
        // A subscriber to Object receives every posted event. The queue lets the test thread wait
        // for events delivered later.
        EventBusUtil.register(new Object() {
            @Subscribe
            public void on(Object event) {
                EVENTS.add(event);
            }
        });
    }

    /** Plays the host: a request with validators, begin, the save of the row, after, on one plug-in instance. */
    static List<String> save(DynamicObject member) {
        // A request of user 1 is created for each save.
        RequestContext.create(1L);
        DimensionMemberSaveOp op = new DimensionMemberSaveOp();
        AddValidatorsEventArgs va = new AddValidatorsEventArgs();
        op.onAddValidators(va);
        DynamicObject[] entities = {member};
        List<String> errors = new ArrayList<>();
        // Every validator sees the same array, and errors are collected in the order returned.
        va.getValidators().forEach(v -> errors.addAll(v.validate(entities)));
        // The operation steps run only when validation left no error, just as the host aborts a
        // save that fails validation.
        if (errors.isEmpty()) {
            op.beginOperationTransaction(new BeginOperationTransactionArgs("save", entities));
            SaveServiceHelper.save(entities);
            op.afterExecuteOperationTransaction(new AfterOperationArgs("save", entities));
        }
        return errors;
    }

    /**
     * parent may be null so the validator's parent rule can be triggered.
     */
    static DynamicObject newMember(String entity, long model, long dim, Long parent, String number) {
        DynamicObject m = BusinessDataServiceHelper.newDynamicObject(entity);
        m.set("model", model);
        m.set("dimension", dim);
        m.set("parent", parent);
        m.set("number", number);
        m.set("name", number);
        m.set("isleaf", true);
        m.set("aggoprt", "+");
        return m;
    }

    /**
     * Opens the model's datasource for the named dataset, which is null for model 20, and maps the
     * cube's members by number.
     */
    static Map<String, CubeMember> cube(long modelId, String dataset, String dim) {
        Model model = Model.of(BusinessDataServiceHelper.loadSingle(modelId, "epm_model"));
        OlapConnection conn = ConnectionManager.getInstance().getConnection(model, new Dataset(0L, dataset));
        conn.Open();
        return FunctionCommandInfo.getMembers(conn, dim).stream().collect(Collectors.toMap(CubeMember::number, c -> c));
    }

    static String events() throws InterruptedException {
        StringBuilder sb = new StringBuilder();
        // Waits up to 2 seconds for the first event, then drains the queue until 300 ms pass with
        // none. Events left by earlier tests are drained too. The result is empty when nothing
        // arrives.
        for (Object e = EVENTS.poll(2, TimeUnit.SECONDS); e != null; e = EVENTS.poll(300, TimeUnit.MILLISECONDS)) {
            sb.append(e).append('\n');
        }
        return sb.toString();
    }

    /**
     * Returns 0 while the property has no version row.
     */
    static long version(long propertyId) {
        try (DataSet ds = DB.queryDataSet("t", null, "SELECT fversion FROM t_eb_mempropversion WHERE fmodel = 10 AND fproperty = ?", new Object[] {propertyId})) {
            return ds.hasNext() ? ds.next().getLong("fversion") : 0L;
        }
    }

    @Test
    void newMemberUnderLeaf() throws InterruptedException {
        // Reads the model cache before the add, so the later edit shows whether the add's event
        // dropped that read.
        ModelCacheContext.getOrCreate(10L).getMember("C1", 1202L);
        DynamicObject m = newMember(UD, 10, 12, 1202L, "N");
        // Value 312 belongs to property 302, so the save must raise that property's version.
        m.getDynamicObjectCollection("propertyentry").addNew().set("propertyvalue", 312L);
        assertEquals(List.of(), save(m));
        DynamicObject saved = BusinessDataServiceHelper.loadSingle(m.getPkValue(), UD);
        // The long number is the parent's long number plus "!" plus the number: C1!A and N give
        // C1!A!N.
        assertEquals("C1!A!N|C|1", saved.getString("longnumber") + "|" + saved.getString("status") + "|" + saved.getString("enable"));
        // The new child turns its parent A into a non-leaf.
        assertFalse(BusinessDataServiceHelper.loadSingle(1202L, UD).getBoolean("isleaf"));
        // Only DS1 shows the whole tree; DS2 shows the dimension through a view the member is not in.
        assertEquals("A", cube(10, "DS1", "C1").get("N").parent());
        // View 201, which DS2 uses, holds only C1 and B.
        assertFalse(cube(10, "DS2", "C1").containsKey("N"));
        assertEquals(1L, version(302));
        String events = events();
        assertTrue(events.contains("PropValueChangeEvent{modelId=10}"), events);
        assertTrue(events.contains("FactoryChangeEvent{modelId=10, dimensionId=12, parentIds=[1202]"), events);
        // The event dropped the model cache read before the add, so an edit of the new member finds it.
        m.set("aggoprt", "-");
        // The same object now has a key, so this save is an edit. Its errors are not checked.
        save(m);
        assertEquals("-", cube(10, "DS1", "C1").get("N").aggType());
    }

    @Test
    void newAccountOfBgmdModelGoesToItsDataset() {
        // Account under 1301 with dataset 102, which is DS2.
        DynamicObject m = newMember("epm_accountmembertree", 10, 13, 1301L, "ACC1");
        m.set("dataset", 102L);
        assertEquals(List.of(), save(m));
        // Only the cube of the member's own dataset receives it.
        assertTrue(cube(10, "DS2", "Account").containsKey("ACC1"));
        assertFalse(cube(10, "DS1", "Account").containsKey("ACC1"));
    }

    @Test
    void editedMemberRenamesViewMembersAndRepushesParent() throws InterruptedException {
        // Member B, which appears in view 201 as view member 502.
        DynamicObject m = BusinessDataServiceHelper.loadSingle(1203L, UD);
        m.set("name", "B2");
        m.set("aggoprt", "-");
        // Replaces value 311 of property 301 with value 312 of property 302.
        m.getDynamicObjectCollection("propertyentry").clear();
        m.getDynamicObjectCollection("propertyentry").addNew().set("propertyvalue", 312L);
        long v301 = version(301);
        long v302 = version(302);
        assertEquals(List.of(), save(m));
        assertEquals("B2", BusinessDataServiceHelper.loadSingle(502L, "eb_viewmember").getString("name"));
        // Both datasets show the new aggregation, since B is in DS2's view as well.
        assertEquals("-", cube(10, "DS1", "C1").get("B").aggType());
        assertEquals("-", cube(10, "DS2", "C1").get("B").aggType());
        // The new property and the one the edit removed are both raised.
        assertEquals(v301 + 1, version(301));
        assertEquals(v302 + 1, version(302));
        // B's parent is 1201.
        assertTrue(events().contains("parentIds=[1201]"));
    }

    @Test
    void editedMemberOfEbModel() {
        // E1 of model 20, which appears as view member 503.
        DynamicObject m = BusinessDataServiceHelper.loadSingle(2102L, "epm_entitymembertree");
        m.set("simplename", "O2");
        assertEquals(List.of(), save(m));
        DynamicObject vm = BusinessDataServiceHelper.loadSingle(503L, "eb_viewmember");
        // The name stays "Org"; only the short name follows the edit.
        assertEquals("Org|O2", vm.getString("name") + "|" + vm.getString("simplename"));
        assertEquals("Entity", cube(20, null, "Entity").get("E1").parent());
        // The next save reads the EB model again, so the cube gets what it stored.
        m.set("aggoprt", "-");
        save(m);
        // Setting "-" and then "+" shows that the second push carried the member's current value.
        m.set("aggoprt", "+");
        save(m);
        assertEquals("+", cube(20, null, "Entity").get("E1").aggType());
    }

    @Test
    void validatorRules() {
        // The cube check rejects "@". The validator then skips its other checks for that row, so
        // only one message appears.
        assertEquals(List.of("成员编码“X@Y”不能用于多维立方体：为空或含有“@”。"), save(newMember(UD, 10, 12, 1201L, "X@Y")));
        // The cube check accepts "X!Y", and then both the separator rule and the parent rule
        // report, in the order they are checked.
        assertEquals(List.of("成员编码不能含有“!”。", "请选择上级成员。"), save(newMember(UD, 10, 12, null, "X!Y")));
        // A already exists in dimension 12 of model 10.
        assertEquals(List.of("成员编码已存在。"), save(newMember(UD, 10, 12, 1201L, "A")));
        // An account of model 10 without a dataset.
        assertEquals(List.of("请选择数据集。"), save(newMember("epm_accountmembertree", 10, 13, 1301L, "ACC2")));
        // Numbers are unique per model and dimension, so A is free in model 20.
        assertEquals(List.of(), save(newMember("epm_entitymembertree", 20, 21, 2101L, "A")));
    }
}
