// Stands in for the host platform: entity metadata, read from the H2 tables. Entity x is table
// t_x, column fp is property p (fid is id), a FOREIGN KEY column references the entity of the
// referenced table, and a table t_x_e with a column fentryid is the entry collection e of x.
package kd.bos.entity;

import java.math.BigDecimal;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType.Property;
import kd.bos.db.DB;

public class EntityMetadataCache {
    private static final Map<String, DynamicObjectType> TYPES = new HashMap<>();

    public static synchronized DynamicObjectType getDataEntityType(String entity) {
        String name = entity.toLowerCase();
        DynamicObjectType type = TYPES.get(name);
        if (type == null) {
            try {
                DatabaseMetaData md = DB.getConnection().getMetaData();
                String table = "t_" + name;
                type = readType(md, name, table, "fid");
                if (type.getProperties().isEmpty()) {
                    throw new IllegalArgumentException("No table " + table + " for entity " + entity);
                }
                String esc = md.getSearchStringEscape();
                Set<String> entryTables = new LinkedHashSet<>();
                try (ResultSet rs = md.getTables(null, null, table.replace("_", esc + "_") + esc + "_%", null)) {
                    while (rs.next()) {
                        entryTables.add(rs.getString("TABLE_NAME"));
                    }
                }
                for (String entryTable : entryTables) {
                    DynamicObjectType entryType = readType(md, name + "." + entryTable.substring(table.length() + 1), entryTable, "fentryid");
                    if (entryType.getProperty("id") != null) {
                        type.addProperty(new Property(entryTable.substring(table.length() + 1), null, null, null, entryType));
                    }
                }
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
            TYPES.put(name, type);
        }
        return type;
    }

    private static DynamicObjectType readType(DatabaseMetaData md, String name, String table, String idColumn) throws SQLException {
        Map<String, String> refs = new HashMap<>();
        try (ResultSet rs = md.getImportedKeys(null, null, table)) {
            while (rs.next()) {
                refs.put(rs.getString("FKCOLUMN_NAME"), rs.getString("PKTABLE_NAME").substring(2));
            }
        }
        DynamicObjectType type = new DynamicObjectType(name, table);
        try (ResultSet rs = md.getColumns(null, null, table, null)) {
            while (rs.next()) {
                String column = rs.getString("COLUMN_NAME");
                if (idColumn.equals("fentryid") && column.equals("fid")) {
                    continue;
                }
                String prop = column.equals(idColumn) ? "id" : column.startsWith("f") ? column.substring(1) : column;
                type.addProperty(new Property(prop, column, javaType(rs.getInt("DATA_TYPE")), refs.get(column), null));
            }
        }
        return type;
    }

    private static Class<?> javaType(int sqlType) {
        switch (sqlType) {
            case Types.BIGINT:
                return Long.class;
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT:
                return Integer.class;
            case Types.DECIMAL:
            case Types.NUMERIC:
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
                return BigDecimal.class;
            case Types.BOOLEAN:
            case Types.BIT:
                return Boolean.class;
            case Types.DATE:
            case Types.TIMESTAMP:
            case Types.TIMESTAMP_WITH_TIMEZONE:
                return Date.class;
            default:
                return String.class;
        }
    }
}
