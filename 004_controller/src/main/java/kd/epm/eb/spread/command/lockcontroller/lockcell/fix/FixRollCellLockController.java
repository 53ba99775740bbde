package kd.epm.eb.spread.command.lockcontroller.lockcell.fix;

import java.util.List;

import kd.epm.eb.spread.command.lockcontroller.FixSpreadLockContext;
import kd.epm.eb.spread.command.lockcontroller.lockcell.RollCellLockController;
import kd.epm.eb.spread.command.stylecontroller.FixSpreadStyleControlContext.ValueCell;

/**
 * Locks the rolled-up cells of the data areas of a fixed report.
 */
public class FixRollCellLockController extends RollCellLockController {

    @Override
    protected List<ValueCell> getCells(FixSpreadLockContext context) {
        return context.getAreaCells();
    }
}
