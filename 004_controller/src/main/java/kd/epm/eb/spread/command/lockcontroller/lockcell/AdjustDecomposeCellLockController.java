package kd.epm.eb.spread.command.lockcontroller.lockcell;

import kd.epm.eb.spread.command.lockcontroller.FixSpreadLockContext;
import kd.epm.eb.spread.command.lockcontroller.ISpreadLockControl;
import kd.epm.eb.spread.command.stylecontroller.styleset.CellMarkerForAdjustDataColorController;

/**
 * Locks the cells that budget adjustments or decompositions have set (rows of eb_adjustrecord);
 * those values change only through a new adjustment.
 */
public class AdjustDecomposeCellLockController implements ISpreadLockControl {

    @Override
    public void controlfix(FixSpreadLockContext context) {
        new CellMarkerForAdjustDataColorController().controlFix(context);
    }
}
