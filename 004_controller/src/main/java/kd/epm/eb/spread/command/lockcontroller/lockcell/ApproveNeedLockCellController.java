package kd.epm.eb.spread.command.lockcontroller.lockcell;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.enums.BgTaskStateEnum;
import kd.epm.eb.common.utils.IDUtils;
import kd.epm.eb.spread.command.lockcontroller.FixSpreadLockContext;
import kd.epm.eb.spread.command.lockcontroller.ISpreadLockControl;
import kd.epm.eb.spread.command.stylecontroller.FixSpreadStyleControlContext.ValueCell;

/**
 * Locks every cell of a dynamic report whose report process (the given one, else the context's)
 * is submitted or completed, and stops the other controllers, since nothing is left to lock.
 */
public class ApproveNeedLockCellController implements ISpreadLockControl {

    private final Long reportProcessId;

    /**
     * The view is the host's report form; the lock depends only on the status of the process.
     */
    public ApproveNeedLockCellController(String reportProcessId, IFormView view) {
        this.reportProcessId = IDUtils.toLong(reportProcessId);
    }

    @Override
    public void controlfix(FixSpreadLockContext context) {
        Long processId = IDUtils.isEmptyLong(reportProcessId) ? context.getProcessId() : reportProcessId;
        if (IDUtils.isEmptyLong(processId)) {
            return;
        }
        DynamicObject process = QueryServiceHelper.queryOne("eb_reportprocess", "status",
                new QFilter[]{new QFilter("id", "=", processId)});
        String status = process == null ? null : process.getString("status");
        if (BgTaskStateEnum.UNDERWAY.getNumber().equals(status) || BgTaskStateEnum.COMPLETED.getNumber().equals(status)) {
            context.addAreasStyle(getCells(context), cell -> true);
            context.setStopcommand(true);
        }
    }

    protected List<ValueCell> getCells(FixSpreadLockContext context) {
        return context.getSheetCells();
    }
}
