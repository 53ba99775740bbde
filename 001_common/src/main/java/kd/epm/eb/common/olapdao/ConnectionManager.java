/*
 * Builds connections to an OLAP cube server from stored data-source records: host and port become
 * an HTTP service URL, encrypted credentials are decrypted, and a non-blank cube number becomes
 * the initial catalog. The lookup overloads resolve a ShrekDataSource from a Model or a model
 * number, then pass through the four-string getConnection, which only builds the connection.
 * openConnection, tryOlapConnect and getOlapConnectCount also call Open; the other getConnection
 * variants and getEmptyConnection return unopened connections. The only state is the lazily
 * created single instance.
 */
package kd.epm.eb.common.olapdao;

import java.text.MessageFormat;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.olap.common.CommandTypes;
import kd.bos.olap.dataSources.FunctionCommandInfo;
import kd.bos.olap.dataSources.MetadataCommandInfo;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.dataSources.OlapConnectionStringBuilder;
import kd.bos.olap.metadata.MetadataTypes;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.shrek.util.ShrekOlapUtils;
import kd.epm.eb.common.utils.EncryptUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * Olap连接
 */
@SuppressWarnings("all")
public class ConnectionManager {

    private ConnectionManager() {}

    /**
     * Holder idiom: the JVM creates the instance once, the first time getInstance loads this
     * class, without explicit locking.
     */
    private static class InnerClass {
        private static final ConnectionManager instance = new ConnectionManager();
    }

    public static ConnectionManager getInstance() {
        return InnerClass.instance;
    }

    public OlapConnection openConnection(ShrekDataSource ds, String cubeNumber) {
        OlapConnection conn = getConnection(
            MessageFormat.format("http://{0}:{1}/bos-olap-webserver/services/httpolap", ds.getIp(), ds.getPort()),
            ds.getUsername(), ds.getPassword(), cubeNumber);
        conn.Open();
        return conn;
    }

    public OlapConnection getConnection(String modelNumber, String cubeNumber) {
        // getDataSource returns null when no model has this number, which is refused here.
        ShrekDataSource ds = getDataSource(modelNumber);
        if (ds == null) {
            throw new KDBizException(ResManager.loadResFormat("模型“%1”不存在。", "ConnectionManager_0", "epm-eb-common", modelNumber));
        }
        return openConnection(ds, cubeNumber);
    }

    /**
     * EB模型按模型取多维立方体编码，其余按数据集取
     */
    public OlapConnection getConnection(Model model, Dataset dataset) {
        ShrekDataSource ds = getDataSource(model);
        String cubeNumber = model.isModelByEB() ? ShrekOlapUtils.getCubeNumber(model)
                : ShrekOlapUtils.getCubeNumber(dataset);
        // The connection is not opened here, unlike getConnection(String, String), so the caller
        // must call Open.
        return getConnection(
                MessageFormat.format("http://{0}:{1}/bos-olap-webserver/services/httpolap", ds.getIp(), ds.getPort()),
                ds.getUsername(), ds.getPassword(), cubeNumber);
    }

    /**
     * Uses the model's server and credentials but passes a null cube number, so no initial catalog
     * is set; the result is not opened.
     */
    public OlapConnection getEmptyConnection(Model model) {
        ShrekDataSource ds = getDataSource(model);
        return getConnection(
                MessageFormat.format("http://{0}:{1}/bos-olap-webserver/services/httpolap", ds.getIp(), ds.getPort()),
                ds.getUsername(), ds.getPassword(), null);
    }

    /**
     * userName and password arrive encrypted, as read from the data-source records, and are
     * AES-decrypted before being set.
     */
    public OlapConnection getConnection(String dataSource, String userName, String password, String cubeNumber) {
        OlapConnectionStringBuilder builder = new OlapConnectionStringBuilder();
        builder.setProvider("kingdee.olap.Shrek");
        builder.setDataSource(dataSource);
        builder.setTimeout(10000);
        // Null, empty or whitespace-only cube numbers leave the catalog unset, which gives a
        // server-level connection.
        if (StringUtils.isNotBlank(cubeNumber)) {
            builder.setInitialCatalog(cubeNumber);
        }
        OlapConnection conn = new OlapConnection(builder.toString());
        conn.setUserName(EncryptUtils.aesDecrypt(userName));
        conn.setPassword(EncryptUtils.aesDecrypt(password));
        return conn;
    }

    /**
     * Probes the server by opening a server-level connection and sending a create-cube command
     * named olapTestCube; any exception while building, opening or executing yields false.
     */
    public boolean tryOlapConnect(String dataSource, String userName, String password) {
        MetadataCommandInfo cmd = new MetadataCommandInfo();
        cmd.setMetadataType(MetadataTypes.Cube);
        cmd.setAction(CommandTypes.create);
        cmd.setName("olapTestCube");

        boolean isSuccess = true;
        OlapConnection conn = null;
        try {
            conn = getConnection(dataSource, userName, password, null);
            conn.Open();
            new OlapCommand(conn, cmd).executeNonQuery();
        } catch (Exception e) {
            isSuccess = false;
        } finally {
            // Runs on success and on failure; conn is still null here if getConnection threw.
            ShrekOlapUtils.close(conn);
        }
        return isSuccess;
    }

    /**
     * Unlike tryOlapConnect, exceptions propagate to the caller, but the finally block still
     * closes the connection; the result is the cube count from FunctionCommandInfo.getCubeCount.
     */
    public int getOlapConnectCount(String dataSource, String userName, String password) {
        OlapConnection conn = null;
        try {
            conn = getConnection(dataSource, userName, password, null);
            conn.Open();
            return FunctionCommandInfo.getCubeCount(conn);
        } finally {
            ShrekOlapUtils.close(conn);
        }
    }

    /**
     * Reads epm_datasource by the model's data-source id through the cached loader, wraps the
     * credentials still encrypted, and returns null when no record matches.
     */
    public ShrekDataSource getDataSource(Model model) {
        String select = "id, number, name, serveraddress, port, username, password";
        QFilter filter = new QFilter("id", "=", model.getDataSourceId());
        DynamicObject dataSource = BusinessDataServiceHelper.loadSingleFromCache("epm_datasource", select,
                new QFilter[] { filter });
        if (dataSource != null)
            return new ShrekDataSource(dataSource.getString("serveraddress"), dataSource.getString("port"),
                    dataSource.getString("username"), dataSource.getString("password"));
        return null;
    }

    /**
     * Loads the epm_model row by number without the cache and reads the server fields through its
     * datasource reference.
     */
    public ShrekDataSource getDataSource(String modelNumber) {
        QFilter filter = new QFilter("number", "=", modelNumber);
        String select = "datasource.serveraddress, datasource.port, datasource.username, datasource.password";
        DynamicObject dataSource = BusinessDataServiceHelper.loadSingle("epm_model", select, new QFilter[] { filter });
        if (dataSource != null)
            return new ShrekDataSource(dataSource.getString("datasource.serveraddress"),
                dataSource.getString("datasource.port"), dataSource.getString("datasource.username"),
                dataSource.getString("datasource.password"));
        return null;
    }
}
