// Stands in for the host platform: an entity object. Property names are case-insensitive. A
// reference holds the referenced object, or its id until first read ("a" loads it, "a_id" and
// "a.id" give the id). Paths "a.b.c" follow references. Flat query rows keep their field strings
// (e.g. "datasource.number") as keys.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType.Property;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        for (Property p : type.getProperties().values()) {
            values.put(p.getName(), p.getEntryType() == null ? null : new DynamicObjectCollection(p.getEntryType()));
        }
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    /**
     * This stub always reads the property named "id"; the platform's DynamicObject reads whichever
     * property its type marks as the primary key.
     */
    public Object getPkValue() {
        return get("id");
    }

    public Object get(String path) {
        String key = path.toLowerCase();
        Property p = type.getProperty(key);
        if (values.containsKey(key)) {
            Object v = values.get(key);
            if (p != null && p.getRefEntity() != null && v != null && !(v instanceof DynamicObject)) {
                DynamicObject ref = BusinessDataServiceHelper.loadSingle(v, p.getRefEntity());
                if (ref != null) {
                    values.put(key, ref);
                }
                return ref;
            }
            return v;
        }
        int dot = key.indexOf('.');
        String head = dot > 0 ? key.substring(0, dot) : key.endsWith("_id") ? key.substring(0, key.length() - 3) : null;
        Property ref = head == null ? null : type.getProperty(head);
        if (ref != null && ref.getRefEntity() != null) {
            if (dot < 0 || key.substring(dot + 1).equals("id")) {
                Object v = values.get(head);
                return v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v;
            }
            DynamicObject obj = getDynamicObject(head);
            return obj == null ? null : obj.get(key.substring(dot + 1));
        }
        throw new IllegalArgumentException("No property " + path + " in " + type.getName());
    }

    public void set(String name, Object value) {
        String key = name.toLowerCase();
        Property p = type.getProperty(key);
        if (p == null && key.endsWith("_id")) {
            key = key.substring(0, key.length() - 3);
            p = type.getProperty(key);
        }
        if (p == null) {
            throw new IllegalArgumentException("No property " + name + " in " + type.getName());
        }
        values.put(key, value instanceof DynamicObject ? value : coerce(value, p.getRefEntity() == null ? p.getType() : Long.class));
    }

    private static Object coerce(Object v, Class<?> to) {
        if (v == null || to == null || to.isInstance(v)) {
            return v;
        }
        String s = v.toString().trim();
        if (to == String.class) {
            return v.toString();
        } else if (to == Boolean.class) {
            return v instanceof Number ? ((Number) v).intValue() != 0 : "1".equals(s) || "true".equalsIgnoreCase(s);
        } else if (to == Long.class) {
            return v instanceof Number ? ((Number) v).longValue() : s.isEmpty() ? null : Long.valueOf(s);
        } else if (to == Integer.class) {
            return v instanceof Number ? ((Number) v).intValue() : s.isEmpty() ? null : Integer.valueOf(s);
        } else if (to == BigDecimal.class) {
            return s.isEmpty() ? null : new BigDecimal(s);
        }
        return v;
    }

    public String getString(String path) {
        Object v = get(path);
        return v == null ? null : v instanceof DynamicObject ? String.valueOf(((DynamicObject) v).getPkValue()) : v.toString();
    }

    public long getLong(String path) {
        Object v = get(path);
        v = v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v;
        Long l = (Long) coerce(v, Long.class);
        return l == null ? 0L : l;
    }

    public int getInt(String path) {
        Integer i = (Integer) coerce(get(path), Integer.class);
        return i == null ? 0 : i;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(coerce(get(path), Boolean.class));
    }

    public DynamicObject getDynamicObject(String path) {
        return (DynamicObject) get(path);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String path) {
        return (DynamicObjectCollection) get(path);
    }
}
