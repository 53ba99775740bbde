// Stands in for the host platform: base of operation plug-ins. The host calls the phases in the
// order onAddValidators, validators, before, begin, (write), end, after, on one instance.
package kd.bos.entity.plugin;

import kd.bos.entity.operate.OperateOption;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;

public abstract class AbstractOperationServicePlugIn {
    private final OperateOption option = new OperateOption();

    public OperateOption getOption() {
        return option;
    }

    // The phases below do nothing unless a plug-in overrides them.
    public void onAddValidators(AddValidatorsEventArgs e) {
    }

    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
    }

    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
    }

    public void endOperationTransaction(EndOperationTransactionArgs e) {
    }

    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
    }
}
