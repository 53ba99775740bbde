/*
 * Loads a model script into the epm route once, builds the model cache for model 300001 and checks
 * it against that data. The tests cover base-tree and view navigation, member ranges, dimension,
 * dataset and view lookups, the system dimension enum, and lookup of a member inserted after the
 * tree was read. All tests share one static cache, so anything one test loads into it is seen by
 * the others.
 */
package kd.epm.eb.common.cache;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.cache.impl.BaseCache;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.utils.DatasetServiceHelper;
import kd.epm.eb.common.utils.DimensionViewServiceHelper;
import kd.epm.eb.common.utils.ModelServiceHelper;

/** Data: BGMD model 300001; dataset 300031 shows Entity through view 300051. */
class ModelCacheTest {

    /**
     * Built once in load and shared by every test.
     */
    static IModelCacheHelper cache;

    @BeforeAll
    static void load() throws Exception {
        // The script is split into statements and run one by one; the path is relative to the
        // working directory, so tests must run from the module root.
        for (String sql : DB.splitScript(Files.readString(Paths.get("src/test/resources/h3/model.sql")))) {
            DB.execute(DBRoute.of("epm"), sql);
        }
        cache = ModelCacheContext.getOrCreate(300001L);
    }

    /**
     * Joins numbers in list order, so each assertion also checks the order the cache returns.
     */
    static String numbers(List<? extends BaseCache> items) {
        return items.stream().map(BaseCache::getNumber).collect(Collectors.joining(","));
    }

    @Test
    void treeAndView() {
        Member e01 = cache.getMember("Entity", "E01");
        assertEquals(300102L, cache.getMember("Entity", 300102L).getId());
        assertEquals("Entity", cache.getParent(e01).getNumber());
        assertEquals("E0101,E0102", numbers(cache.getChildren(e01, false)));
        // With the flag true the expected result is every descendant in depth-first order: E01,
        // its children, then E02.
        assertEquals("E01,E0101,E0102,E02", numbers(cache.getChildren(cache.getMember("Entity", "Entity"), true)));
        assertEquals("E01,Entity", numbers(cache.getParents(0L, cache.getMember("Entity", "E0102"), true)));
        assertEquals("E01", numbers(cache.getParents(null, cache.getMember("Entity", "E0102"), false)));
        // Level counts from the root as 1, so a member two steps below Entity is level 3.
        assertEquals(3, cache.getMember("Entity", 300103L).getLevel());
        assertEquals("Entity,E01,E0101,E0102,E02", numbers(cache.getMembers("Entity", 0L)));
        assertEquals(300031L, cache.getMember("Account", "A01").getDatasetId());
        // View 300051: E01 (renamed) is a root with one child, E0101 (base name); E0102 is not in it.
        Member viewE01 = cache.getMember("Entity", 300051L, "E01");
        assertEquals("North region", viewE01.getName());
        assertNull(cache.getParent(viewE01));
        // The same base member asked through the view has no parent, because E01 is a root in that
        // view.
        assertNull(cache.getParent(300051L, e01));
        assertEquals("Shop 1", cache.getMember("Entity", 300051L, 300103L).getName());
        assertEquals("E0101", numbers(cache.getChildren(viewE01, true)));
        // Levels are recomputed per view: E0101 is level 2 here because its parent is a root.
        assertEquals(2, cache.getMember("Entity", 300051L, "E0101").getLevel());
        // Members left out of a view give null; there is no fallback to the base tree.
        assertNull(cache.getMember("Entity", 300051L, "E0102"));
        assertNull(cache.getMember("Nope", "E01"));
    }

    @Test
    void ranges() {
        // Ranges 0 to 5 are tried by index. E01's children E0101 and E0102 are leaves, so the
        // expected results differ only in whether E01 itself is included.
        String[] expected = {"E01", "E0101,E0102", "E01,E0101,E0102", "E0101,E0102", "E01,E0101,E0102", "E0101,E0102"};
        for (int range = 0; range < expected.length; range++) {
            assertEquals(expected[range], numbers(cache.getMember("Entity", 0L, "E01", range)), "range " + range);
        }
        // E02 has no children, so a leaves range on it gives E02 itself.
        assertEquals("E02", numbers(cache.getMember("Entity", 0L, "E02", IModelCacheHelper.RANGE_LEAVES)));
        // An unknown number gives an empty list here, unlike getMember, which gives null.
        assertTrue(cache.getMember("Entity", 0L, "Nope", IModelCacheHelper.RANGE_SELF).isEmpty());
    }

    @Test
    void modelDimensionsAndDatasets() {
        assertEquals("Org", cache.getDimension("Entity").getName());
        assertTrue(ModelServiceHelper.isBGMDModel(300001L));
        assertFalse(ModelServiceHelper.isBGMDModel(300002L));
        // Maps dimension number to view id; a dataset with no view gives null, not an empty map.
        assertEquals(Map.of("Entity", 300051L), cache.getViewsByDataSet(300031L));
        assertNull(cache.getViewsByDataSet(300032L));
        var model = BusinessDataServiceHelper.loadSingle(300001L, "epm_model");
        assertEquals("H3DS2", numbers(DatasetServiceHelper.getDatasets(model, "Entity")));
        assertEquals("H3DS1,H3DS2", numbers(DatasetServiceHelper.getDatasetsForModify(model, "Entity")));
        assertEquals(300062L, DatasetServiceHelper.getBusModelIdByDataset(300032L));
        assertEquals(300051L, DimensionViewServiceHelper.getViewId(Map.of(), 300031L, "Entity", "0"));
        assertEquals(7L, DimensionViewServiceHelper.getViewId(Map.of("Entity", 7L), 300031L, "Entity", "0"));
        assertNull(DimensionViewServiceHelper.getViewId(Map.of(), 300032L, "Entity", "0"));
    }

    @Test
    void sysDimensions() {
        assertEquals("epm_userdefinedmembertree", SysDimensionEnum.getMemberTreemodelByNumber("Product"));
        // The same lowercase number is accepted with the flag true and rejected with it false.
        assertTrue(SysDimensionEnum.include("entity", true));
        assertFalse(SysDimensionEnum.include("entity", false));
    }

    @Test
    void memberSavedAfterTheTreeWasReadIsFound() {
        assertEquals("P01", cache.getMember("Product", "P01").getNumber());
        // The row is written straight to the table after the Product tree was already read through
        // the cache.
        DB.execute(DBRoute.of("epm"), "INSERT INTO t_epm_userdefinedmembertree (fid, fmodel, fdimension, fparent, fnumber, fname, flongnumber, fisleaf)"
                + " VALUES (300403, 300001, 300014, 300402, 'P0101', 'Green', 'Product!P01!P0101', TRUE)");
        // Lookup by id is expected to find the new row and link it to P01, while an id-less number
        // never stored, P09, still gives null.
        assertEquals("P01", cache.getParent(cache.getMember("Product", 300403L)).getNumber());
        assertNull(cache.getMember("Product", "P09"));
    }
}
