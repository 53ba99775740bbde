package kd.epm.eb.spread.command.lockcontroller.lockcell.fix;

import java.util.List;

import kd.epm.eb.spread.command.lockcontroller.FixSpreadLockContext;
import kd.epm.eb.spread.command.lockcontroller.lockcell.ActualChangesLeafCellLockController;
import kd.epm.eb.spread.command.stylecontroller.FixSpreadStyleControlContext.ValueCell;

/**
 * Locks the actual-change leaf cells of the data areas of a fixed report.
 */
public class FixActualChangesLeafCellLockController extends ActualChangesLeafCellLockController {

    @Override
    protected List<ValueCell> getCells(FixSpreadLockContext context) {
        return context.getAreaCells();
    }
}
