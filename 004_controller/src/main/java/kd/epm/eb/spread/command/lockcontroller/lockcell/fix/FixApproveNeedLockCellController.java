package kd.epm.eb.spread.command.lockcontroller.lockcell.fix;

import java.util.List;

import kd.bos.form.IFormView;
import kd.epm.eb.spread.command.lockcontroller.FixSpreadLockContext;
import kd.epm.eb.spread.command.lockcontroller.lockcell.ApproveNeedLockCellController;
import kd.epm.eb.spread.command.stylecontroller.FixSpreadStyleControlContext.ValueCell;

/**
 * Locks the data areas of a fixed report whose report process is submitted or completed.
 */
public class FixApproveNeedLockCellController extends ApproveNeedLockCellController {

    public FixApproveNeedLockCellController(String reportProcessId, IFormView view) {
        super(reportProcessId, view);
    }

    @Override
    protected List<ValueCell> getCells(FixSpreadLockContext context) {
        return context.getAreaCells();
    }
}
