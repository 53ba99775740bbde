// Stands in for the host platform: runs SQL through JDBC on H2. The URL is the system property
// epm.db.url (an in-memory database by default); the first connection runs every classpath
// resource epm/schema.sql.
package kd.bos.db;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;

public class DB {
    private static Connection connection;

    /** The shared connection, opened (and the schemas run) on first use. */
    public static synchronized Connection getConnection() {
        if (connection == null) {
            try {
                Connection conn = DriverManager.getConnection(System.getProperty("epm.db.url", "jdbc:h2:mem:epm;DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE"));
                try (Statement st = conn.createStatement()) {
                    Enumeration<URL> schemas = DB.class.getClassLoader().getResources("epm/schema.sql");
                    while (schemas.hasMoreElements()) {
                        try (InputStream in = schemas.nextElement().openStream()) {
                            for (String sql : splitScript(new String(in.readAllBytes(), StandardCharsets.UTF_8))) {
                                st.execute(sql);
                            }
                        }
                    }
                    st.execute("create sequence if not exists t_epm_id_seq start with 1000000");
                }
                connection = conn;
            } catch (SQLException | IOException e) {
                throw new IllegalStateException("Cannot open the database: " + e.getMessage(), e);
            }
        }
        return connection;
    }

    /** Splits a script into statements at semicolons that end a line; drops "--" comment lines. */
    public static List<String> splitScript(String script) {
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (String line : script.split("\r?\n")) {
            if (line.trim().startsWith("--")) {
                continue;
            }
            sb.append(line).append('\n');
            if (line.trim().endsWith(";")) {
                String sql = sb.toString().trim();
                list.add(sql.substring(0, sql.length() - 1));
                sb.setLength(0);
            }
        }
        if (!sb.toString().isBlank()) {
            list.add(sb.toString().trim());
        }
        return list;
    }

    public static long genGlobalLongId() {
        try (DataSet ds = queryDataSet("genId", null, "select next value for t_epm_id_seq")) {
            return ds.next().getLong(ds.getFieldNames()[0]);
        }
    }

    public static void execute(DBRoute route, String sql) {
        update(route, sql, new Object[0]);
    }

    public static void execute(DBRoute route, String sql, Object[] params) {
        update(route, sql, params);
    }

    /**
     * The route argument is ignored: every statement runs on the one shared H2 connection, unlike
     * the host platform, where the DBRoute chooses which database a statement runs on.
     */
    public static synchronized int update(DBRoute route, String sql, Object[] params) {
        try (PreparedStatement ps = prepare(sql, params)) {
            ps.execute();
            return Math.max(ps.getUpdateCount(), 0);
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage() + " [" + sql + "] " + Arrays.toString(params), e);
        }
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql) {
        return queryDataSet(algoKey, route, sql, new Object[0]);
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, SqlBuilder sqlBuilder) {
        return queryDataSet(algoKey, route, sqlBuilder.getSql(), sqlBuilder.getParams());
    }

    /**
     * The route is ignored here as well, and algoKey only labels the error message. All rows are
     * read into memory before the result set closes, so the DataSet stays usable after this method
     * returns.
     */
    public static synchronized DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object[] params) {
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            String[] names = new String[md.getColumnCount()];
            for (int i = 0; i < names.length; i++) {
                names[i] = md.getColumnLabel(i + 1);
            }
            List<Row> rows = new ArrayList<>();
            while (rs.next()) {
                Object[] values = new Object[names.length];
                for (int i = 0; i < names.length; i++) {
                    values[i] = rs.getObject(i + 1);
                }
                rows.add(new ListRow(names, values));
            }
            return new ListDataSet(names, rows.iterator());
        } catch (SQLException e) {
            throw new IllegalStateException(algoKey + ": " + e.getMessage() + " [" + sql + "] " + Arrays.toString(params), e);
        }
    }

    private static PreparedStatement prepare(String sql, Object[] params) throws SQLException {
        PreparedStatement ps = getConnection().prepareStatement(sql);
        for (int i = 0; params != null && i < params.length; i++) {
            Object p = params[i];
            if (p instanceof java.util.Date && !(p instanceof java.sql.Date) && !(p instanceof Timestamp)) {
                p = new Timestamp(((java.util.Date) p).getTime());
            }
            ps.setObject(i + 1, p);
        }
        return ps;
    }

    private static class ListRow implements Row {
        private final String[] names;
        private final Object[] values;

        ListRow(String[] names, Object[] values) {
            this.names = names;
            this.values = values;
        }

        @Override
        public Object get(String field) {
            for (int i = 0; i < names.length; i++) {
                if (names[i].equalsIgnoreCase(field)) {
                    return values[i];
                }
            }
            throw new IllegalArgumentException("No field " + field + " in " + Arrays.toString(names));
        }

        @Override
        public Object get(int index) {
            return values[index];
        }
    }

    private static class ListDataSet implements DataSet {
        private final String[] names;
        private final Iterator<Row> rows;

        ListDataSet(String[] names, Iterator<Row> rows) {
            this.names = names;
            this.rows = rows;
        }

        @Override
        public boolean hasNext() {
            return rows.hasNext();
        }

        @Override
        public Row next() {
            return rows.next();
        }

        @Override
        public String[] getFieldNames() {
            return names.clone();
        }

        @Override
        public Iterator<Row> iterator() {
            return rows;
        }

        @Override
        public void close() {
            while (rows.hasNext()) {
                rows.next();
            }
        }
    }
}
