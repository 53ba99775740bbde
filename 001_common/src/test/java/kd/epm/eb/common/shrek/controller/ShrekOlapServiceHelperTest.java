/*
 * Seeds one datasource with an encrypted user and an empty password, and three models: report type
 * 2, report type 1, and one with no datasource. Each of the first two models gets an Entity
 * dimension and member tree. The tests push added or updated members into OLAP cubes through the
 * config built from a model row, then read the cube back. They also check which model rows need
 * OLAP writes and which member numbers a cube accepts.
 */
package kd.epm.eb.common.shrek.controller;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.exception.KDBizException;
import kd.bos.olap.dataSources.FunctionCommandInfo;
import kd.bos.olap.metadata.CubeMember;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.olapdao.ConnectionManager;
import kd.epm.eb.common.shrek.domain.ShrekConfig;
import kd.epm.eb.common.shrek.service.ShrekConfigServiceHelper;
import kd.epm.eb.common.utils.CubeUtils;
import kd.epm.eb.common.utils.EncryptUtils;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ShrekOlapServiceHelperTest {

    /**
     * Used by both add calls in the first test, so the second call targets a cube that already
     * holds the member.
     */
    static final Dataset SALES = new Dataset(7311L, "J1M_SALES");

    @BeforeAll
    static void data() {
        System.setProperty("epm.aes.key", "test-key");
        DB.execute(null, "insert into t_epm_datasource (fid, fserveraddress, fport, fusername, fpassword) values (7111, 'j1m', '9003', ?, '')",
                new Object[] {EncryptUtils.aesEncrypt("admin")});
        DB.execute(null, "insert into t_epm_model (fid, fnumber, freporttype, fdatasource) values (7211, 'J1M_BG', '2', 7111), "
                + "(7212, 'J1M_EB', '1', 7111), (7213, 'J1M_NODS', '2', null)", null);
        DB.execute(null, "insert into t_epm_dimension (fid, fmodel, fnumber) values (7411, 7211, 'Entity'), (7412, 7212, 'Entity')", null);
        DB.execute(null, "insert into t_epm_entitymembertree (fid, fmodel, fdimension, fparent, fnumber, flongnumber, faggoprt) values "
                + "(7511, 7211, 7411, null, 'ROOT', 'ROOT', '+'), (7512, 7211, 7411, 7511, 'A', 'ROOT!A', '+'), "
                + "(7513, 7211, 7411, 7512, 'A1', 'ROOT!A!A1', '-'), (7521, 7212, 7412, null, 'EROOT', 'EROOT', '+'), "
                + "(7522, 7212, 7412, 7521, 'EA', 'EROOT!EA', '+')", null);
    }

    /**
     * Loads only the fields the config and model helpers read from the row.
     */
    static DynamicObject modelRow(String number) {
        return BusinessDataServiceHelper.loadSingle("epm_model", "id,number,name,reporttype,datasource",
                new QFilter[] {new QFilter("number", "=", number)});
    }

    /**
     * Opens a fresh connection on the config's datasource and reads Entity members straight from
     * the cube, showing what the helpers actually wrote.
     */
    static List<CubeMember> members(ShrekConfig config, String cube) {
        return FunctionCommandInfo.getMembers(ConnectionManager.getInstance().openConnection(config.getDataSource(), cube), "Entity");
    }

    @Test
    void addsNewMemberToEachDatasetCube() {
        DynamicObject row = modelRow("J1M_BG");
        ShrekConfig config = ShrekConfigServiceHelper.getDefaultConfig(row);
        // New member B with long number ROOT!B and parent id 7511, the ROOT row.
        List<Member> added = List.of(new Member(7514L, "B", "B", "ROOT!B", 7511L, null, 0L));
        ShrekOlapServiceHelper.addCubeMembers(Model.of(row), List.of(SALES, new Dataset(7312L, "J1M_COST")), "Entity", added, config);
        // Only the COST cube is read back; its single member B is expected to hang under ROOT.
        assertEquals(List.of(new CubeMember("B", "ROOT", null)), members(config, "J1M_COST"));
        // Adding B again to SALES must fail, since the member was already created there.
        assertThrows(IllegalStateException.class, () -> ShrekOlapServiceHelper.addCubeMembers(Model.of(row), List.of(SALES),
                "Entity", added, config), "a member is created once");
        // A model with no datasource cannot yield a default config.
        assertThrows(IllegalStateException.class, () -> ShrekConfigServiceHelper.getDefaultConfig(modelRow("J1M_NODS")));
    }

    @Test
    void updatesMemberWithSubtree() {
        DynamicObject row = modelRow("J1M_BG");
        ShrekConfig config = ShrekConfigServiceHelper.getDefaultConfig(row);
        // Taken from the model cache, so the member carries its tree data, including its child A1.
        Member a = ModelCacheContext.getOrCreate(7211L).getMember("Entity", 7512L);
        ShrekOlapServiceHelper.updateCubeMember(Model.of(row), new Dataset(7313L, "J1M_PLAN"), "Entity", a, config);
        // The null member call is expected to leave the cube unchanged, as the assertion below
        // shows.
        ShrekOlapServiceHelper.updateCubeMember(Model.of(row), new Dataset(7313L, "J1M_PLAN"), "Entity", null, config);
        // Updating A writes its subtree too: A1 under A, with the '-' aggregation taken from its
        // row.
        assertEquals(List.of(new CubeMember("A", "ROOT", "+"), new CubeMember("A1", "A", "-")), members(config, "J1M_PLAN"));

        DynamicObject eb = modelRow("J1M_EB");
        Member ea = ModelCacheContext.getOrCreate(7212L).getMember("Entity", 7522L);
        // The EB helper takes no dataset or config; the cube is read under the model number
        // through the same config, since both models share the datasource.
        EbShrekOlapServiceHelper.updateCubeMember(Model.of(eb), "Entity", ea);
        assertEquals(List.of(new CubeMember("EA", "EROOT", "+")), members(config, "J1M_EB"));
        // Expected true for the report type 2 row and false for the type 1 row.
        assertTrue(ShrekOlapServiceHelper.needDMLOlap(row));
        assertFalse(ShrekOlapServiceHelper.needDMLOlap(eb));
    }

    @Test
    void memberNumberMustSuitTheCube() {
        DynamicObject member = BusinessDataServiceHelper.newDynamicObject("epm_entitymembertree");
        member.set("number", "A@1");
        // An '@' in the number and a blank number are both rejected; a plain letter-digit number
        // passes.
        assertThrows(KDBizException.class, () -> CubeUtils.get().checkMember(member));
        member.set("number", " ");
        assertThrows(KDBizException.class, () -> CubeUtils.get().checkMember(member));
        member.set("number", "A1");
        CubeUtils.get().checkMember(member);
    }
}
