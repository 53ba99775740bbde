/*
 * Opens OLAP connections for data sources and models and reports the results, except that "encrypt
 * TEXT" only prints TEXT through EncryptUtils.aesEncrypt and stops. It reads every row of
 * t_epm_datasource, builds an HTTP OLAP endpoint from its address and port, tests a connection
 * with the stored user name and password, and keeps each source for a final cube count. Each later
 * argument is looked up as a model number; the model's datasets each get a connection, a
 * cube-create command and a second connection found by model number and catalog. Failures in cube
 * creation and in counting are printed, and the loops go on.
 */
package kd.epm.eb.examples;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.olap.common.CommandTypes;
import kd.bos.olap.dataSources.MetadataCommandInfo;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.metadata.MetadataTypes;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.olapdao.ConnectionManager;
import kd.epm.eb.common.olapdao.ShrekDataSource;
import kd.epm.eb.common.utils.EncryptUtils;

/**
 * J1: OLAP connections. "encrypt TEXT" prints TEXT encrypted with the AES key (EPM_AES_KEY).
 * "SCRIPT MODEL..." loads the data, tests every data source, opens the cubes of each model (by
 * Model+Dataset, creating them, and by model number) and prints each data source's cube count.
 */
public class J1Example {

    private static final String URL = "http://%s:%s/bos-olap-webserver/services/httpolap";

    public static void main(String[] args) {
        // This mode returns before the script runs or any connection is made; it needs args[1], or
        // indexing throws ArrayIndexOutOfBoundsException.
        if ("encrypt".equals(args[0])) {
            System.out.println(EncryptUtils.aesEncrypt(args[1]));
            return;
        }
        ExampleSupport.runScript(args[0]);
        ConnectionManager cm = ConnectionManager.getInstance();
        // Each entry is {number, URL, user name, password}, kept so the last loop counts cubes
        // with the same URL and credentials used in the test.
        List<String[]> sources = new ArrayList<>();
        // Try-with-resources closes the DataSet; ordering by fid keeps the printed order stable
        // between runs.
        try (DataSet ds = DB.queryDataSet("j1", DBRoute.of("epm"),
                "select fnumber, fserveraddress, fport, fusername, fpassword from t_epm_datasource order by fid")) {
            for (Row r : ds) {
                String[] s = {r.getString("fnumber"), String.format(URL, r.getString("fserveraddress"), r.getString("fport")),
                        r.getString("fusername"), r.getString("fpassword")};
                sources.add(s);
                System.out.println("data source " + s[0] + " " + s[1] + ": test " + cm.tryOlapConnect(s[1], s[2], s[3]));
            }
        }
        // Arguments from index 1 on are model numbers; index 0 was the script.
        for (int i = 1; i < args.length; i++) {
            DynamicObject row = BusinessDataServiceHelper.loadSingle("epm_model", "id,number,name,reporttype,datasource",
                    new QFilter[] {new QFilter("number", "=", args[i])});
            // When no epm_model row has this number, getDataSource is called with the bare string
            // and its result is printed instead.
            if (row == null) {
                System.out.println("model " + args[i] + ": data source " + cm.getDataSource(args[i]));
                continue;
            }
            Model model = Model.of(row);
            ShrekDataSource src = cm.getDataSource(model);
            System.out.println("model " + model.getNumber() + (model.isModelByEB() ? " (EB)" : "") + ": data source "
                    + src.getIp() + ":" + src.getPort());
            List<Dataset> datasets = new ArrayList<>();
            try (DataSet ds = DB.queryDataSet("j1", DBRoute.of("epm"), "select fid, fnumber from t_eb_dataset where fmodel = ? order by fid",
                    new Object[] {model.getId()})) {
                for (Row r : ds) {
                    datasets.add(new Dataset(r.getLong("fid"), r.getString("fnumber")));
                }
            }
            // A model with no dataset rows still gets one pass, with a null dataset, so
            // getConnection(model, null) is tried once.
            if (datasets.isEmpty()) {
                datasets.add(null);
            }
            for (Dataset dataset : datasets) {
                // Each dataset has its own try block, so one failing cube does not stop the
                // model's other datasets or later models.
                try {
                    OlapConnection conn = cm.getConnection(model, dataset);
                    conn.Open();
                    MetadataCommandInfo cmd = new MetadataCommandInfo();
                    cmd.setMetadataType(MetadataTypes.Cube);
                    cmd.setAction(CommandTypes.create);
                    // The cube is named after the connection's initial catalog, so the created
                    // cube is the one this connection points to.
                    cmd.setName(conn.getInitialCatalog());
                    new OlapCommand(conn, cmd).executeNonQuery();
                    System.out.println("  by Model+Dataset " + (dataset == null ? "-" : dataset.getNumber()) + ": created cube " + conn.getInitialCatalog() + " on " + conn.getDataSource());
                    conn.Close();
                    // The catalog name is read from the closed connection and used to reach the
                    // same cube a second way, by model number.
                    conn = cm.getConnection(model.getNumber(), conn.getInitialCatalog());
                    System.out.println("  by model number: opened cube " + conn.getInitialCatalog() + " as " + conn.getUserName());
                    conn.Close();
                } catch (RuntimeException e) {
                    System.out.println("  cube of " + (dataset == null ? "-" : dataset.getNumber()) + " failed: " + e.getMessage());
                }
            }
        }
        // This runs after every model was handled, so the counts include cubes created above.
        for (String[] s : sources) {
            try {
                System.out.println("data source " + s[0] + ": " + cm.getOlapConnectCount(s[1], s[2], s[3]) + " cubes");
            } catch (RuntimeException e) {
                System.out.println("data source " + s[0] + ": cube count failed: " + e.getMessage());
            }
        }
    }
}
