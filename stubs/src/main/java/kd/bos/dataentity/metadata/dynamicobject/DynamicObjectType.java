// Stands in for the host platform: the type of an entity (or of an entry row, or of a flat query
// row). Read from the H2 tables by EntityMetadataCache; toString() is the entity name.
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObjectType {
    private final String name;
    private final String tableName;
    private final Map<String, Property> properties = new LinkedHashMap<>();

    /** tableName is null for the flat rows of a query. */
    public DynamicObjectType(String name, String tableName) {
        this.name = name;
        this.tableName = tableName;
    }

    public String getName() {
        return name;
    }

    public String getTableName() {
        return tableName;
    }

    /** Property name (lower case) to property. */
    public Map<String, Property> getProperties() {
        return properties;
    }

    public Property getProperty(String name) {
        return properties.get(name.toLowerCase());
    }

    public void addProperty(Property property) {
        properties.put(property.getName(), property);
    }

    @Override
    public String toString() {
        return name;
    }

    /** A property: its column, value type, referenced entity (for a reference) or entry type. */
    public static class Property {
        private final String name;
        private final String column;
        private final Class<?> type;
        private final String refEntity;
        private final DynamicObjectType entryType;

        public Property(String name, String column, Class<?> type, String refEntity, DynamicObjectType entryType) {
            this.name = name.toLowerCase();
            this.column = column;
            this.type = type;
            this.refEntity = refEntity;
            this.entryType = entryType;
        }

        public String getName() {
            return name;
        }

        public String getColumn() {
            return column;
        }

        public Class<?> getType() {
            return type;
        }

        public String getRefEntity() {
            return refEntity;
        }

        public DynamicObjectType getEntryType() {
            return entryType;
        }
    }
}
