package kd.epm.eb.spread.command.lockcontroller.lockcell.fix;

import java.util.List;

import kd.epm.eb.spread.command.lockcontroller.FixSpreadLockContext;
import kd.epm.eb.spread.command.lockcontroller.lockcell.DataLockCellLockController;
import kd.epm.eb.spread.command.stylecontroller.FixSpreadStyleControlContext.ValueCell;

/**
 * Locks the data-locked cells of the data areas of a fixed report.
 */
public class FixDataLockCellLockController extends DataLockCellLockController {

    @Override
    protected List<ValueCell> getCells(FixSpreadLockContext context) {
        return context.getAreaCells();
    }
}
