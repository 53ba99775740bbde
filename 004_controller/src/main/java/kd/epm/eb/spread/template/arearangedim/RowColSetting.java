package kd.epm.eb.spread.template.arearangedim;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.epm.eb.spread.template.spreadmanager.CellDimMember;

/**
 * Row and column dimensions of a table and their members (JSON fields "rowDims", "colDims",
 * "rows", "cols"): rows[i] holds the members of data row i, one per row dimension, and cols[j]
 * those of data column j. A blank member in a row marks a float row.
 */
public class RowColSetting {
    private List<String> rowDims = new ArrayList<>();
    private List<String> colDims = new ArrayList<>();
    private List<List<String>> rows = new ArrayList<>();
    private List<List<String>> cols = new ArrayList<>();

    public List<String> getRowDims() {
        return rowDims;
    }

    public List<String> getColDims() {
        return colDims;
    }

    public List<List<String>> getRows() {
        return rows;
    }

    public List<List<String>> getCols() {
        return cols;
    }

    /**
     * Dimension to member of row or column index of the lines, a fresh map; a blank member is
     * null. Empty when index is outside the lines.
     */
    public static Map<String, CellDimMember> members(List<String> dims, List<List<String>> lines, int index) {
        Map<String, CellDimMember> map = new LinkedHashMap<>();
        if (index < 0 || index >= lines.size()) {
            return map;
        }
        List<String> numbers = lines.get(index);
        for (int i = 0; i < dims.size(); i++) {
            String number = i < numbers.size() ? numbers.get(i) : null;
            map.put(dims.get(i), number == null || number.isEmpty() ? null : new CellDimMember(dims.get(i), number));
        }
        return map;
    }
}
