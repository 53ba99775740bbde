package kd.epm.eb.spread.command.lockcontroller.lockcell;

import java.util.List;

import kd.epm.eb.spread.command.lockcontroller.FixSpreadLockContext;
import kd.epm.eb.spread.command.lockcontroller.ISpreadLockControl;
import kd.epm.eb.spread.command.stylecontroller.FixSpreadStyleControlContext;
import kd.epm.eb.spread.command.stylecontroller.FixSpreadStyleControlContext.ValueCell;

/**
 * Locks the leaf cells of a dynamic report that actual changes have filled (rows of
 * eb_actualchange); those values come from the actuals, not from the budget.
 */
public class ActualChangesLeafCellLockController implements ISpreadLockControl {

    @Override
    public void controlfix(FixSpreadLockContext context) {
        List<String> changes = FixSpreadStyleControlContext.queryMembers("eb_actualchange", context.getTemplateModel().getModelId());
        context.addAreasStyle(getCells(context), cell -> changes.stream().anyMatch(cell::matches) && context.isLeaf(cell));
    }

    protected List<ValueCell> getCells(FixSpreadLockContext context) {
        return context.getSheetCells();
    }
}
