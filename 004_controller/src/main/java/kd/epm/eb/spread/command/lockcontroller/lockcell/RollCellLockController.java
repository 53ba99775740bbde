package kd.epm.eb.spread.command.lockcontroller.lockcell;

import java.util.List;

import kd.epm.eb.spread.command.lockcontroller.FixSpreadLockContext;
import kd.epm.eb.spread.command.lockcontroller.ISpreadLockControl;
import kd.epm.eb.spread.command.stylecontroller.FixSpreadStyleControlContext.ValueCell;

/**
 * Locks the rolled-up cells of a dynamic report: a cell with a member that is not a leaf holds
 * the sum of its children and is not written.
 */
public class RollCellLockController implements ISpreadLockControl {

    @Override
    public void controlfix(FixSpreadLockContext context) {
        context.addAreasStyle(getCells(context), cell -> !context.isLeaf(cell));
    }

    protected List<ValueCell> getCells(FixSpreadLockContext context) {
        return context.getSheetCells();
    }
}
