package kd.epm.eb.common.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;

public class CommonServiceHelper {

    /**
     * One mutable map per row, keyed by the bare column labels. A null data set gives null.
     */
    public static List<Map<String, Object>> transDataSet(DataSet dataSet) {
        if (dataSet == null) {
            return null;
        }
        String[] fields = dataSet.getFieldNames();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Row row : dataSet) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (String field : fields) {
                map.put(field, row.get(field));
            }
            rows.add(map);
        }
        return rows;
    }
}
