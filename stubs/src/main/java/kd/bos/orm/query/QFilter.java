// Stands in for the host platform: a filter on entity properties, evaluated on loaded objects.
// Operators: =, !=, in. A reference compares by its id.
package kd.bos.orm.query;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType.Property;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property.trim();
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** Whether the object passes this filter and the ones added with and. */
    public boolean test(DynamicObject obj) {
        return values(obj, property).stream().anyMatch(this::matches) && ands.stream().allMatch(f -> f.test(obj));
    }

    private static List<Object> values(DynamicObject obj, String path) {
        Property own = obj.getDynamicObjectType().getProperty(path);
        Object v = own != null && own.getRefEntity() != null ? obj.get(path + "_id") : obj.get(path);
        return Collections.singletonList(v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v);
    }

    private boolean matches(Object v) {
        switch (cp) {
            case "in":
                return v != null && toList(value).stream().anyMatch(x -> compare(v, x) == 0);
            default:
                if (v == null || value == null) {
                    return false;
                }
                int c = compare(v, value);
                switch (cp) {
                    case "=":
                        return c == 0;
                    case "!=":
                        return c != 0;
                    default:
                        // Any other operator, such as >, <, like or is null, throws here when the
                        // filter is tested, though the platform's QFilter accepts them.
                        throw new IllegalArgumentException("Unknown operator " + cp);
                }
        }
    }

    private static List<Object> toList(Object value) {
        if (value instanceof Collection) {
            return new ArrayList<>((Collection<?>) value);
        }
        List<Object> list = new ArrayList<>();
        if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(Array.get(value, i));
            }
        } else {
            list.add(value);
        }
        return list;
    }

    /** Compares a stored value with a filter value: numbers by value, dates by time, else as text. */
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return Boolean.compare(toBoolean(a), toBoolean(b));
        }
        if (a instanceof Date && b instanceof Date) {
            return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
        }
        if (a instanceof Number || b instanceof Number) {
            try {
                return new BigDecimal(a.toString().trim()).compareTo(new BigDecimal(b.toString().trim()));
            } catch (NumberFormatException e) {
                return a.toString().compareTo(b.toString());
            }
        }
        return a.toString().compareTo(b.toString());
    }

    private static boolean toBoolean(Object v) {
        return v instanceof Boolean ? (Boolean) v : v instanceof Number ? ((Number) v).intValue() != 0 : "1".equals(v.toString()) || "true".equalsIgnoreCase(v.toString());
    }
}
