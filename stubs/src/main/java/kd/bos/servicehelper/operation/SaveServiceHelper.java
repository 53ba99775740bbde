// Stands in for the host platform: saves entity objects to their H2 tables. A row whose id is
// not stored yet is inserted (a missing id comes from the one id sequence), otherwise updated;
// entry collections are written anew.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType.Property;
import kd.bos.db.DB;

public class SaveServiceHelper {

    public static Object[] save(DynamicObject[] objects) {
        for (DynamicObject obj : objects) {
            DynamicObjectType type = obj.getDataEntityType();
            boolean stored;
            try (DataSet ds = DB.queryDataSet("save", null, "select fid from " + type.getTableName() + " where fid = ?", new Object[]{obj.getPkValue()})) {
                stored = ds.hasNext();
            }
            write(obj, type, stored, null);
            for (Property p : type.getProperties().values()) {
                if (p.getEntryType() != null) {
                    DB.update(null, "delete from " + p.getEntryType().getTableName() + " where fid = ?", new Object[]{obj.getPkValue()});
                    for (DynamicObject row : obj.getDynamicObjectCollection(p.getName())) {
                        write(row, p.getEntryType(), false, obj.getPkValue());
                    }
                }
            }
        }
        return objects;
    }

    private static void write(DynamicObject obj, DynamicObjectType type, boolean stored, Object parentId) {
        if (obj.getLong("id") == 0L) {
            obj.set("id", DB.genGlobalLongId());
        }
        List<String> columns = new ArrayList<>();
        List<Object> params = new ArrayList<>();
        for (Property p : type.getProperties().values()) {
            if (p.getEntryType() == null && !p.getName().equals("id")) {
                columns.add(p.getColumn());
                params.add(obj.get(p.getRefEntity() == null ? p.getName() : p.getName() + "_id"));
            }
        }
        String idColumn = type.getProperty("id").getColumn();
        if (stored) {
            params.add(obj.getPkValue());
            DB.update(null, "update " + type.getTableName() + " set " + String.join(" = ?, ", columns) + " = ? where " + idColumn + " = ?", params.toArray());
        } else {
            columns.add(idColumn);
            params.add(obj.getPkValue());
            if (parentId != null) {
                columns.add("fid");
                params.add(parentId);
            }
            DB.update(null, "insert into " + type.getTableName() + " (" + String.join(", ", columns) + ") values ("
                    + String.join(", ", java.util.Collections.nCopies(columns.size(), "?")) + ")", params.toArray());
        }
    }
}
