package kd.epm.eb.spread.command.lockcontroller.lockcell.fix;

import java.util.List;

import kd.bos.form.IFormView;
import kd.epm.eb.common.utils.IDUtils;
import kd.epm.eb.spread.command.lockcontroller.FixSpreadLockContext;
import kd.epm.eb.spread.command.lockcontroller.ISpreadLockControl;
import kd.epm.eb.spread.command.stylecontroller.FixSpreadStyleControlContext;

/**
 * Locks the cells whose members form a combination that the dimension relations of the form's
 * model exclude (rows of eb_dimrelation, e.g. "Entity=E1;Account=A2").
 */
public class DimRelationLockController implements ISpreadLockControl {

    private final Long modelId;

    public DimRelationLockController(IFormView view) {
        this.modelId = IDUtils.toLong(view.getFormShowParameter().getCustomParam("modelId"));
    }

    @Override
    public void controlfix(FixSpreadLockContext context) {
        List<String> excluded = FixSpreadStyleControlContext.queryMembers("eb_dimrelation", modelId);
        context.addAreasStyle(context.getCells(), cell -> excluded.stream().anyMatch(cell::matches));
    }
}
