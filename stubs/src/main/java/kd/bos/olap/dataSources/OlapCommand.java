// Stands in for the host platform's OLAP command runner.
package kd.bos.olap.dataSources;

import java.util.Map;

public class OlapCommand {
    private final OlapConnection conn;
    private final CommandInfo info;

    public OlapCommand(OlapConnection conn, CommandInfo info) {
        this.conn = conn;
        this.info = info;
    }

    /** Returns the number of objects or cells written. */
    public int executeNonQuery() {
        return (Integer) info.execute(conn);
    }

    /** Returns the cells a query command found, keyed by their member coordinates. */
    @SuppressWarnings("unchecked")
    public Map<Map<String, String>, Object> executeReader() {
        return (Map<Map<String, String>, Object>) info.execute(conn);
    }
}
