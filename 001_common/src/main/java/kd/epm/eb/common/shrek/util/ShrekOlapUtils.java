package kd.epm.eb.common.shrek.util;

import kd.bos.olap.dataSources.OlapConnection;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Model;

/**
 * A cube is named by the number of its model (EB models) or of its dataset.
 */
public class ShrekOlapUtils {

    public static String getCubeNumber(Model model) {
        return model.getNumber();
    }

    public static String getCubeNumber(Dataset dataset) {
        return dataset.getNumber();
    }

    public static void close(OlapConnection conn) {
        if (conn != null) {
            conn.Close();
        }
    }
}
