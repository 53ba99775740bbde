// Stands in for the host platform: queries giving flat rows keyed by the selected field strings
// (e.g. "datasource.number"); a reference field gives its id. Fields of an entry collection
// ("e.f") give one row per entry row.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType.Property;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters) {
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entity);
        List<String> fields = new ArrayList<>();
        for (String f : selectFields.split(",")) {
            f = f.trim().toLowerCase();
            if (!f.isEmpty()) {
                fields.add(f);
            }
        }
        String entry = null;
        DynamicObjectType rowType = new DynamicObjectType(type.getName(), null);
        for (String f : fields) {
            rowType.addProperty(new Property(f, null, null, null, null));
            Property p = f.contains(".") ? type.getProperty(f.substring(0, f.indexOf('.'))) : null;
            entry = p != null && p.getEntryType() != null ? p.getName() : entry;
        }
        DynamicObjectCollection rows = new DynamicObjectCollection(rowType);
        for (DynamicObject obj : BusinessDataServiceHelper.loadAll(type, filters)) {
            List<DynamicObject> entryRows = new ArrayList<>();
            if (entry != null) {
                entryRows.addAll(obj.getDynamicObjectCollection(entry));
            }
            if (entryRows.isEmpty()) {
                entryRows.add(null);
            }
            for (DynamicObject entryRow : entryRows) {
                DynamicObject row = rows.addNew();
                for (String f : fields) {
                    Object v = entry != null && f.startsWith(entry + ".") ? (entryRow == null ? null : entryRow.get(f.substring(entry.length() + 1))) : obj.get(f);
                    row.set(f, v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v);
                }
            }
        }
        return rows;
    }

    public static DynamicObject queryOne(String entity, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entity, selectFields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
