package kd.epm.eb.spread.command.stylecontroller.styleset;

import java.util.List;

import kd.epm.eb.spread.command.stylecontroller.FixSpreadStyleControlContext;
import kd.epm.eb.spread.command.stylecontroller.ISpreadStyleControl;

/**
 * Marks, for a colour of their own, the cells that budget adjustments or decompositions have set
 * (rows of eb_adjustrecord).
 */
public class CellMarkerForAdjustDataColorController implements ISpreadStyleControl {

    @Override
    public void controlFix(FixSpreadStyleControlContext context) {
        List<String> records = FixSpreadStyleControlContext.queryMembers("eb_adjustrecord", context.getTemplateModel().getModelId());
        context.addAreasStyle(context.getCells(), cell -> records.stream().anyMatch(cell::matches));
    }
}
