package kd.epm.eb.spread.command.lockcontroller;

import kd.epm.eb.spread.command.stylecontroller.FixSpreadStyleControlContext;
import kd.epm.eb.spread.template.ITemplateModel;
import kd.epm.eb.spread.template.spreadmanager.IEbSpreadManager;

/**
 * What the lock controllers work on: the report's cells and the report process. Its area styles
 * are the locked cells. A controller that has locked everything sets stop, so the rest are
 * skipped.
 */
public class FixSpreadLockContext extends FixSpreadStyleControlContext {

    private Long processId;
    private String processType;
    private boolean stopcommand;

    public FixSpreadLockContext(IEbSpreadManager ebSpreadManager, ITemplateModel templateModel) {
        super(ebSpreadManager, templateModel);
    }

    public Long getProcessId() {
        return processId;
    }

    public void setProcessId(Long processId) {
        this.processId = processId;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public boolean isStopcommand() {
        return stopcommand;
    }

    public void setStopcommand(boolean stopcommand) {
        this.stopcommand = stopcommand;
    }
}
