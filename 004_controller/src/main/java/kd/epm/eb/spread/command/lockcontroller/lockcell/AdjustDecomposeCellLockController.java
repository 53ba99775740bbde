package kd.epm.eb.spread.command.lockcontroller.lockcell;

import java.util.List;

import kd.epm.eb.spread.command.lockcontroller.FixSpreadLockContext;
import kd.epm.eb.spread.command.lockcontroller.ISpreadLockControl;
import kd.epm.eb.spread.command.stylecontroller.FixSpreadStyleControlContext;

/**
 * Locks the cells that budget adjustments or decompositions have set (rows of eb_adjustrecord);
 * those values change only through a new adjustment.
 */
public class AdjustDecomposeCellLockController implements ISpreadLockControl {

    @Override
    public void controlfix(FixSpreadLockContext context) {
        List<String> records = FixSpreadStyleControlContext.queryMembers("eb_adjustrecord", context.getTemplateModel().getModelId());
        context.addAreasStyle(context.getCells(), cell -> records.stream().anyMatch(cell::matches));
    }
}
