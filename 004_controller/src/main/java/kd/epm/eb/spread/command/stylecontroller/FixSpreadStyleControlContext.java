package kd.epm.eb.spread.command.stylecontroller;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.spread.command.rangedefined.CellArea;
import kd.epm.eb.spread.command.style.AreasStyle;
import kd.epm.eb.spread.template.ITemplateModel;
import kd.epm.eb.spread.template.afix.multimanager.MultiAreaManager;
import kd.epm.eb.spread.template.spreadmanager.EbSpreadManager;
import kd.epm.eb.spread.template.spreadmanager.IEbSpreadManager;
import kd.epm.eb.spread.template.spreadmanager.fix.FixSpreadManager;
import kd.epm.eb.spread.template.spreadmanager.sheet.ECell;

/**
 * What the style controllers work on: the report's value cells, each with its template position
 * and its members, and the areas they mark. The import takes marked cells as locked when no lock
 * controller marks a cell, so a controller marks only cells that take no value.
 */
public class FixSpreadStyleControlContext {

    private final IEbSpreadManager ebSpreadManager;
    private final ITemplateModel templateModel;
    private final List<AreasStyle> areasStyles = new ArrayList<>(16);
    private IModelCacheHelper modelCache;

    public FixSpreadStyleControlContext(IEbSpreadManager ebSpreadManager, ITemplateModel templateModel) {
        this.ebSpreadManager = ebSpreadManager;
        this.templateModel = templateModel;
    }

    public IEbSpreadManager getEbSpreadManager() {
        return ebSpreadManager;
    }

    public ITemplateModel getTemplateModel() {
        return templateModel;
    }

    public List<AreasStyle> getAreasStyles() {
        return areasStyles;
    }

    /**
     * Adds the cells that the rule picks as one area style, one single-cell rectangle per cell.
     */
    public void addAreasStyle(List<ValueCell> cells, Predicate<ValueCell> rule) {
        AreasStyle style = new AreasStyle();
        for (ValueCell cell : cells) {
            if (rule.test(cell)) {
                style.getRange().add(new CellArea(cell.row, cell.col, 1, 1));
            }
        }
        if (!style.getRange().isEmpty()) {
            areasStyles.add(style);
        }
    }

    /**
     * The "members" texts of the rows of the entity that belong to the model.
     */
    public static List<String> queryMembers(String entity, Long modelId) {
        List<String> members = new ArrayList<>(16);
        for (DynamicObject row : QueryServiceHelper.query(entity, "members",
                new QFilter[]{new QFilter("model", "=", modelId)})) {
            members.add(row.getString("members"));
        }
        return members;
    }

    /**
     * Whether every known member of the cell is a leaf.
     */
    public boolean isLeaf(ValueCell cell) {
        for (Map.Entry<String, String> entry : cell.members.entrySet()) {
            Member member = getMember(entry.getKey(), entry.getValue());
            if (member != null && !member.isLeaf()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The member of the dimension in the dimension's view of the report; null if unknown.
     */
    public Member getMember(String dimNumber, String memberNumber) {
        if (modelCache == null) {
            modelCache = ModelCacheContext.getOrCreate(templateModel.getModelId());
        }
        return modelCache.getMember(dimNumber, ebSpreadManager.getDimemsionViews().get(dimNumber), memberNumber);
    }

    /**
     * The value cells of either kind of report: the data areas of a fixed one, the sheet of a
     * dynamic one.
     */
    public List<ValueCell> getCells() {
        return ebSpreadManager instanceof FixSpreadManager ? getAreaCells() : getSheetCells();
    }

    /**
     * The value cells of a dynamic report, at their template position.
     */
    public List<ValueCell> getSheetCells() {
        EbSpreadManager manager = (EbSpreadManager) ebSpreadManager;
        List<ValueCell> cells = new ArrayList<>(16);
        for (List<ECell> row : manager.getEbook().getSheet(0).getTable()) {
            for (ECell cell : row) {
                addCell(cells, cell, 0, 0, cell == null ? null : manager.getCellMembers(cell));
            }
        }
        return cells;
    }

    /**
     * The value cells of a fixed report's data areas, at their template position. An area's grid
     * counts rows from its first data row, and columns from its first data column (from its first
     * column when it floats on rows), as the import does.
     */
    public List<ValueCell> getAreaCells() {
        List<ValueCell> cells = new ArrayList<>(16);
        for (MultiAreaManager area : ebSpreadManager.getMultiAreaManager()) {
            MultiAreaManager.ValueArea start = area.getValueAreaStart();
            for (List<ECell> row : area.getData().getDataSheet().getTable()) {
                for (ECell cell : row) {
                    addCell(cells, cell, start.getData_row_start(), area.getGridColStart(), cell == null ? null : area.getCellMembers(cell));
                }
            }
        }
        return cells;
    }

    private void addCell(List<ValueCell> cells, ECell cell, int rowStart, int colStart, Map<String, String> members) {
        if (members != null) {
            cells.add(new ValueCell(cell.getRow() + rowStart, cell.getCol() + colStart, members));
        }
    }

    /**
     * A value cell: its template row and column and its member number per dimension number.
     */
    public static class ValueCell {
        public final int row;
        public final int col;
        public final Map<String, String> members;

        public ValueCell(int row, int col, Map<String, String> members) {
            this.row = row;
            this.col = col;
            this.members = members;
        }

        /**
         * Whether the cell has every "dim=number" pair of the text, pairs separated by ";".
         */
        public boolean matches(String pairs) {
            for (String pair : pairs.split(";")) {
                String[] dimMember = pair.split("=", 2);
                if (dimMember.length != 2 || !dimMember[1].trim().equals(members.get(dimMember[0].trim()))) {
                    return false;
                }
            }
            return true;
        }
    }
}
