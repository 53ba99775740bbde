// Stands in for the host platform: loads entity objects from their H2 tables. Every property is
// loaded (selectProps only name what the caller reads); entry rows come with their object and
// references load when first read. Filters are QFilters evaluated on the loaded objects.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType.Property;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
    }

    public static DynamicObject[] load(String entity, String selectProps, QFilter[] filters) {
        return loadAll(EntityMetadataCache.getDataEntityType(entity), filters).toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadSingle(Object pk, String entity) {
        return loadSingle(entity, "", new QFilter[]{new QFilter("id", "=", pk)});
    }

    public static DynamicObject loadSingle(String entity, String selectProps, QFilter[] filters) {
        List<DynamicObject> list = loadAll(EntityMetadataCache.getDataEntityType(entity), filters);
        return list.isEmpty() ? null : list.get(0);
    }

    public static DynamicObject loadSingleFromCache(String entity, String selectProps, QFilter[] filters) {
        // Nothing is cached: each call reads the tables again, so a change made after an earlier
        // call is seen, whereas the platform's cached read may return an earlier copy.
        return loadSingle(entity, selectProps, filters);
    }

    /** The objects of the type that pass all filters, in id order. */
    public static List<DynamicObject> loadAll(DynamicObjectType type, QFilter[] filters) {
        Map<Object, DynamicObject> byId = new HashMap<>();
        List<DynamicObject> list = read(type, "select * from " + type.getTableName() + " order by fid", null, byId);
        for (Property p : type.getProperties().values()) {
            if (p.getEntryType() != null) {
                read(p.getEntryType(), "select * from " + p.getEntryType().getTableName() + " order by fentryid", p.getName(), byId);
            }
        }
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject obj : list) {
            boolean pass = true;
            for (int i = 0; filters != null && i < filters.length && pass; i++) {
                pass = filters[i] == null || filters[i].test(obj);
            }
            if (pass) {
                result.add(obj);
            }
        }
        return result;
    }

    private static List<DynamicObject> read(DynamicObjectType type, String sql, String entry, Map<Object, DynamicObject> byId) {
        List<DynamicObject> list = new ArrayList<>();
        try (DataSet ds = DB.queryDataSet("orm." + type.getName(), null, sql)) {
            for (Row row : ds) {
                DynamicObject obj = new DynamicObject(type);
                for (Property p : type.getProperties().values()) {
                    if (p.getEntryType() == null) {
                        obj.set(p.getName(), row.get(p.getColumn()));
                    }
                }
                if (entry == null) {
                    byId.put(obj.getPkValue(), obj);
                    list.add(obj);
                } else if (byId.containsKey(row.getLong("fid"))) {
                    byId.get(row.getLong("fid")).getDynamicObjectCollection(entry).add(obj);
                }
            }
        }
        return list;
    }
}
