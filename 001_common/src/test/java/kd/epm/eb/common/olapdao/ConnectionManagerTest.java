/*
 * Sets the AES key property, stores a datasource row whose user and password are encrypted with
 * it, and adds an EB model row that uses that datasource. The tests then check connection
 * validation, behavior when the key is missing, cube counting, and opening connections by model
 * number or by model and dataset objects. They share the connection manager singleton and the rows
 * inserted once before all tests.
 */
package kd.epm.eb.common.olapdao;

import static org.junit.jupiter.api.Assertions.*;

import kd.bos.db.DB;
import kd.bos.olap.dataSources.FunctionCommandInfo;
import kd.bos.olap.dataSources.OlapConnection;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.utils.EncryptUtils;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConnectionManagerTest {

    static final String URL = "http://j1t-a:9001/bos-olap-webserver/services/httpolap";
    static final ConnectionManager CM = ConnectionManager.getInstance();
    static String user;
    static String pass;

    @BeforeAll
    static void data() {
        // Must be set before aesEncrypt runs and before any decrypt inside the manager.
        System.setProperty("epm.aes.key", "test-key");
        user = EncryptUtils.aesEncrypt("admin");
        pass = EncryptUtils.aesEncrypt("pw");
        DB.execute(null, "insert into t_epm_datasource (fid, fnumber, fserveraddress, fport, fusername, fpassword) values "
                + "(7101, 'J1T_DS', 'j1t-a', '9001', ?, ?)", new Object[] {user, pass});
        DB.execute(null, "insert into t_epm_model (fid, fnumber, freporttype, fdatasource) values (7201, 'J1T_EB', '1', 7101)", null);
    }

    @Test
    void testsDataSource() {
        assertTrue(CM.tryOlapConnect(URL, user, pass));
        // Each failing case returns false rather than throwing: blank user, a URL with no http
        // scheme, a URL with no port, and unencrypted credentials.
        assertFalse(CM.tryOlapConnect(URL, "", pass), "blank user");
        assertFalse(CM.tryOlapConnect("j1t-a:9001", user, pass), "not an http URL");
        assertFalse(CM.tryOlapConnect("http://j1t-a/olap", user, pass), "no port");
        assertFalse(CM.tryOlapConnect(URL, "admin", "pw"), "not encrypted");
    }

    @Test
    void failsClearlyWithoutKey() {
        // Skipped when the environment holds a key, since decryption would still work after the
        // property is cleared.
        Assumptions.assumeTrue(System.getenv("EPM_AES_KEY") == null);
        System.clearProperty("epm.aes.key");
        try {
            // Without a key, getConnection throws, while tryOlapConnect only reports false.
            assertThrows(IllegalStateException.class, () -> CM.getConnection(URL, user, pass, null));
            assertFalse(CM.tryOlapConnect(URL, user, pass));
        } finally {
            // Restored in finally so later tests can still decrypt the stored credentials.
            System.setProperty("epm.aes.key", "test-key");
        }
    }

    @Test
    void countsCubes() {
        String url = "http://j1t-count:9002/olap";
        CM.tryOlapConnect(url, user, pass);
        // One successful connect to a fresh address makes the count 1; a blank user throws instead
        // of giving 0.
        assertEquals(1, CM.getOlapConnectCount(url, user, pass));
        assertThrows(IllegalStateException.class, () -> CM.getOlapConnectCount(url, "", pass));
    }

    @Test
    void opensCubeOfModelByNumber() {
        OlapConnection conn = CM.getConnection("J1T_EB", "CUBE1");
        assertEquals(URL, conn.getDataSource());
        assertEquals("CUBE1", conn.getInitialCatalog());
        assertEquals("admin", conn.getUserName());
        // The connection opened by model number is expected to be ready for commands.
        assertTrue(FunctionCommandInfo.getCubeCount(conn) >= 0, "already open");
        // An unknown model number gives a business exception whose message names that number.
        assertEquals("模型“J1T_NONE”不存在。", assertThrows(kd.bos.exception.KDBizException.class, () -> CM.getConnection("J1T_NONE", "CUBE1")).getMessage());
    }

    @Test
    void connectsByModelAndDataset() {
        Model eb = new Model(7201L, "J1T_EB", null, "1", 7101L);
        Model bg = new Model(7202L, "J1T_BG", null, "2", 7101L);
        // With no dataset, the model number becomes the catalog.
        assertEquals("J1T_EB", CM.getConnection(eb, null).getInitialCatalog());
        OlapConnection conn = CM.getConnection(bg, new Dataset(7301L, "J1T_SALES"));
        assertEquals("J1T_SALES", conn.getInitialCatalog());
        // With a dataset, the dataset number is the catalog and the connection comes back
        // unopened.
        assertThrows(IllegalStateException.class, () -> FunctionCommandInfo.getCubeCount(conn), "returned unopened");
        assertNull(CM.getEmptyConnection(bg).getInitialCatalog());
        assertEquals("j1t-a", CM.getDataSource(eb).getIp());
        // A model whose datasource id has no row gives null.
        assertNull(CM.getDataSource(new Model(7209L, "J1T_X", null, "1", 7199L)));
    }
}
