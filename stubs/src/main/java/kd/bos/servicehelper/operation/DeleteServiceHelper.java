// Stands in for the host platform: deletes entity objects (with their entry rows) by id.
package kd.bos.servicehelper.operation;

import java.util.Collections;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType.Property;
import kd.bos.db.DB;

public class DeleteServiceHelper {

    public static int delete(DynamicObjectType type, Object[] pks) {
        String in = " where fid in (" + String.join(",", Collections.nCopies(pks.length, "?")) + ")";
        for (Property p : type.getProperties().values()) {
            if (p.getEntryType() != null) {
                DB.update(null, "delete from " + p.getEntryType().getTableName() + in, pks);
            }
        }
        return DB.update(null, "delete from " + type.getTableName() + in, pks);
    }
}
