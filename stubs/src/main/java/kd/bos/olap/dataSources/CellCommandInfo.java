// Stands in for the host platform's OLAP data command: save cell values, or query them by a member filter.
package kd.bos.olap.dataSources;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.olap.common.CommandTypes;

public class CellCommandInfo extends CommandInfo {
    private CommandTypes action;
    private final List<Map<String, String>> coordinates = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private Map<String, String> filter = new LinkedHashMap<>();

    public void setAction(CommandTypes action) {
        this.action = action;
    }

    /** A null value removes the cell. */
    public void addCell(Map<String, String> coordinate, Object value) {
        coordinates.add(new LinkedHashMap<>(coordinate));
        values.add(value);
    }

    public void setFilter(Map<String, String> filter) {
        this.filter = filter;
    }

    @Override
    Object execute(OlapConnection conn) {
        if (action == CommandTypes.save) {
            Map<Map<String, String>, Object> cells = conn.cube(true).cells;
            for (int i = 0; i < coordinates.size(); i++) {
                if (values.get(i) == null) {
                    cells.remove(coordinates.get(i));
                } else {
                    cells.put(coordinates.get(i), values.get(i));
                }
            }
            return coordinates.size();
        }
        if (action == CommandTypes.query) {
            Map<Map<String, String>, Object> result = new LinkedHashMap<>();
            OlapConnection.Cube cube = conn.cube(false);
            if (cube != null) {
                cube.cells.forEach((k, v) -> {
                    if (k.entrySet().containsAll(filter.entrySet())) {
                        result.put(k, v);
                    }
                });
            }
            return result;
        }
        throw new UnsupportedOperationException("Unsupported OLAP data command: " + action);
    }
}
