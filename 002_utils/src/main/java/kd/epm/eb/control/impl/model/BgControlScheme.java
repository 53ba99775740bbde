/*
 * Builds one control rule from a database row keyed by column name, copying its identity, time
 * window, filter and priority, and gathering the bill fields of each dimension into four maps that
 * keep insertion order. The constructor walks DIMS in order, so map entries follow that order.
 * Null or blank values leave no entry, so the maps hold only the dimensions the row sets. Each
 * object built counts once in the stats passed in. toString renders everything for logs.
 */
package kd.epm.eb.control.impl.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.epm.eb.common.utils.base.ObjUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * One control rule of a bill entity: which bill field feeds each dimension, when it is in force,
 * and its priority.
 */
public class BgControlScheme {

    /** Dimensions a rule maps. Year and metric have no ext field and no dimension map. */
    private static final String[] DIMS = {"entry", "account", "year", "currency", "changetype", "metric",
            "userdefined1", "userdefined2", "userdefined3", "userdefined4", "userdefined5", "userdefined6"};

    private final String entityNumber;

    private final BizModel bizModel;

    private final Long id;

    private final Long billId;

    private final Long modelId;

    private final Long bussModelId;

    private final String number;

    private final Date effectiveTime;

    private final Date invalidTime;

    /**
     * Kept as the row's text and printed only when present.
     */
    private final String qFilter;

    private final int priority;

    /** Dimension to bill field, ext field, dimension map id; user-defined dimension to its dimension id. */
    private final Map<String, String> fields = new LinkedHashMap<>();

    private final Map<String, String> extFields = new LinkedHashMap<>();

    private final Map<String, Long> dimensionMapIds = new LinkedHashMap<>();

    private final Map<String, Long> userDefinedDimIds = new LinkedHashMap<>();

    public BgControlScheme(String entityNumber, BizModel bizModel, Map<String, Object> row, BgControlStats stats) {
        this.entityNumber = entityNumber;
        this.bizModel = bizModel;
        id = ObjUtils.getLong(row.get("fdetailid"));
        billId = ObjUtils.getLong(row.get("fbillid"));
        modelId = ObjUtils.getLong(row.get("fmodelid"));
        bussModelId = ObjUtils.getLong(row.get("fbussmodelid"));
        number = (String) row.get("fnumber");
        effectiveTime = (Date) row.get("feffectivetime");
        invalidTime = (Date) row.get("finvalidtime");
        qFilter = (String) row.get("fqfilter");
        Long p = ObjUtils.getLong(row.get("fpriority"));
        // A row without a priority gets 0.
        priority = p == null ? 0 : p.intValue();
        for (String dim : DIMS) {
            // Change type and metric columns end in "field"; the others end in "fieldid". For
            // example, "changetype" reads fchangetypefield and "entry" reads fentryfieldid.
            boolean bare = "changetype".equals(dim) || "metric".equals(dim);
            put(fields, dim, row.get("f" + dim + (bare ? "field" : "fieldid")));
            // Year and metric never get an ext field or a dimension map entry.
            if (!"year".equals(dim) && !"metric".equals(dim)) {
                put(extFields, dim, row.get("f" + dim + "fieldextid"));
                put(dimensionMapIds, dim, ObjUtils.getLong(row.get("f" + dim + "dimsionmapid")));
            }
        }
        // Keys userdefined1 to userdefined6 match the names in DIMS, so each user-defined
        // dimension can be looked up in every map with one key.
        for (int i = 1; i <= 6; i++) {
            put(userDefinedDimIds, "userdefined" + i, ObjUtils.getLong(row.get("fuserdefineddimid" + i)));
        }
        // Counts every constructed scheme, whether or not a caller keeps it.
        stats.countScheme();
    }

    @SuppressWarnings("unchecked")
    private static <V> void put(Map<String, V> map, String dim, Object value) {
        // " " is skipped as blank. A Long 0 is kept, because its text "0" is not blank.
        if (value != null && StringUtils.isNotBlank(value.toString())) {
            map.put(dim, (V) value);
        }
    }

    public int getPriority() {
        return priority;
    }

    public String getNumber() {
        return number;
    }

    public Map<String, String> getFields() {
        return fields;
    }

    @Override
    public String toString() {
        // A new formatter on each call, since SimpleDateFormat holds parse state and is not meant
        // to be shared between threads.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        // An invalid time of null is printed as "open".
        return number + " (rule " + id + ", bill " + entityNumber + " " + billId + ", model " + modelId + "/" + bussModelId
                + ", priority " + priority + ", " + f.format(effectiveTime) + " to "
                + (invalidTime == null ? "open" : f.format(invalidTime)) + ") fields " + fields + " ext " + extFields
                + " maps " + dimensionMapIds + " dims " + userDefinedDimIds + (qFilter == null ? "" : " filter " + qFilter);
    }
}
