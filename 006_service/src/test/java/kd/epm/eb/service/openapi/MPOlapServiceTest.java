/*
 * Checks MPOlapService against model.sql, loaded once for the class into the epm route: model
 * 300001 with dataset 300031, model 300002, and 300099, for which no connection is found.
 */
package kd.epm.eb.service.openapi;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

class MPOlapServiceTest {

    final MPOlapService service = ServiceLoader.load(MPOlapService.class).findFirst().orElseThrow();

    @BeforeAll
    static void load() throws Exception {
        // The path is relative to the working directory.
        for (String sql : DB.splitScript(Files.readString(Paths.get("../001_common/src/test/resources/h3/model.sql")))) {
            DB.execute(DBRoute.of("epm"), sql);
        }
    }

    @Test
    void dimensionMetas() {
        Map<String, String> metas = service.loadModuleAllDimensionMetas(300001L, 300031L);
        // The order follows the dataset's dimension rows.
        assertEquals(List.of("Entity", "Account"), List.copyOf(metas.keySet()));
        // Entity is shown through view 300051: two members, root E01.
        assertTrue(metas.get("Entity").contains("\"view\":300051,\"membercount\":2,\"roots\":[\"E01\"]"), metas.get("Entity"));
        assertTrue(service.loadModuleDimensionMeta(300001L, "Prod").contains("\"system\":false,\"membermodel\":\"epm_userdefinedmembertree\",\"view\":null,\"membercount\":2"));
        assertNull(service.loadModuleDimensionMeta(300001L, "Nope"));
        // The dataset's dimension rows are found, but model 300002's cache has none of those
        // dimensions.
        assertTrue(service.loadModuleAllDimensionMetas(300002L, 300031L).isEmpty());
    }

    @Test
    void dimensionMembers() {
        assertEquals(List.of("E01", "E02"), List.copyOf(service.loadDimensionMembers(300001L, "Entity", 0, 0, "number", Arrays.asList("E02", "E01"), null).keySet()));
        // The Long id is matched as text, and E01's children follow it.
        assertEquals(List.of("E01", "E0101", "E0102"), List.copyOf(service.loadDimensionMembers(300001L, "Entity", 0, 0, "id", List.of(300102L), true).keySet()));
        // The exact string pins json's key order.
        assertEquals("{\"id\":300104,\"number\":\"E0102\",\"name\":\"Shop 2\",\"parent\":\"E01\",\"level\":3,\"leaf\":true,\"aggtype\":\"-\"}",
                service.loadDimensionMembers(300001L, "Entity", 0, 0, "name", List.of("Shop 2"), false).get("E0102"));
    }

    @Test
    void connectionInformation() {
        // Not EB-built, so there is one cube per dataset, in load order.
        assertEquals(Map.of("ip", "h3host", "port", "8090", "username", "u", "password", "p", "cube", "H3DS1,H3DS2"), service.getOlapConnectionInformation(300001L));
        // An EB-built model gives its single cube number.
        assertEquals("H3EB", service.getOlapConnectionInformation(300002L).get("cube"));
        assertTrue(service.getOlapConnectionInformation(300099L).isEmpty());
    }
}
