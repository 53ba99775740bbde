/*
 * Holds the report state that fixed and dynamic managers share: dimension views, model id, page
 * and hidden dimension members, and metric data types. It also turns cells into member
 * coordinates. Subclasses supply each cell's row and column members, and coordinates merges them
 * over the fixed members. putValueCells walks a grid and collects every cell that has both a value
 * and full coordinates. The defaults report no data areas and no float rows, and FixSpreadManager
 * overrides both.
 */
package kd.epm.eb.spread.template.spreadmanager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import kd.epm.eb.spread.template.afix.multimanager.MultiAreaManager;
import kd.epm.eb.spread.template.dimension.PageViewDimMember;
import kd.epm.eb.spread.template.spreadmanager.sheet.ECell;

/**
 * What the managers of fixed and dynamic reports share.
 */
public abstract class BaseSpreadManager implements IEbSpreadManager {
    private final Map<String, Long> dimemsionViews;
    private final Long busModelid;
    private final Map<String, PageViewDimMember> pageViewDims;
    private final Map<String, Integer> metricDatatypeMap;

    protected BaseSpreadManager(Map<String, Long> dimemsionViews, Long busModelid,
                                Map<String, PageViewDimMember> pageViewDims, Map<String, Integer> metricDatatypeMap) {
        this.dimemsionViews = dimemsionViews;
        this.busModelid = busModelid;
        this.pageViewDims = pageViewDims;
        this.metricDatatypeMap = metricDatatypeMap;
    }

    /**
     * The full coordinates of a cell: the fixed members and those of its row and column. Null
     * when the cell is a header (no row or column members), or a member is missing or a property.
     */
    public static Map<String, String> coordinates(Map<String, PageViewDimMember> fixed, Map<String, PageViewDimMember> areaFixed,
                                                  Map<String, CellDimMember> row, Map<String, CellDimMember> col) {
        // A header cell lies before the data rows or columns, so one of its maps is empty. For
        // example, a row-header cell on a data row has row members but an empty column map.
        if (row.isEmpty() || col.isEmpty()) {
            return null;
        }
        Map<String, String> members = new LinkedHashMap<>();
        fixed.forEach((dim, member) -> members.put(dim, member.getNumber()));
        // Area members are put after the page members, so a dimension set in both takes the area's
        // member. EbSpreadManager passes null here.
        if (areaFixed != null) {
            areaFixed.forEach((dim, member) -> members.put(dim, member.getNumber()));
        }
        // Column members are added over row members, so a dimension on both axes takes the
        // column's member.
        Map<String, CellDimMember> headers = new LinkedHashMap<>(row);
        headers.putAll(col);
        for (Map.Entry<String, CellDimMember> entry : headers.entrySet()) {
            // A blank member, such as a float row still waiting for its member, or a "#" property
            // header leaves the cell without a cube address, so the whole cell is dropped.
            if (entry.getValue() == null || entry.getValue().isProperty()) {
                return null;
            }
            members.put(entry.getKey(), entry.getValue().getDimMemberNumber());
        }
        return members;
    }

    /**
     * Adds an entry for each non-null cell holding a value. Cells whose coordinates come back null
     * are skipped, and a later cell with equal coordinates replaces the earlier value.
     */
    protected static void putValueCells(Map<Map<String, String>, Object> cells, List<List<ECell>> table,
                                        Function<ECell, Map<String, String>> coordinates) {
        for (List<ECell> row : table) {
            for (ECell cell : row) {
                Map<String, String> members = cell == null || cell.getValue() == null ? null : coordinates.apply(cell);
                if (members != null) {
                    cells.put(members, cell.getValue());
                }
            }
        }
    }

    @Override
    public Map<String, Long> getDimemsionViews() {
        return dimemsionViews;
    }

    @Override
    public Long getBusModelid() {
        return busModelid;
    }

    @Override
    public Map<String, PageViewDimMember> getPageViewDims() {
        return pageViewDims;
    }

    /**
     * Returns a new empty list on each call; only the fixed manager overrides it with real areas.
     */
    @Override
    public List<MultiAreaManager> getMultiAreaManager() {
        return new ArrayList<>();
    }

    @Override
    public Map<String, Integer> getMetricDatatypeMap() {
        return metricDatatypeMap;
    }

    @Override
    public boolean isHasFloat() {
        return false;
    }
}
