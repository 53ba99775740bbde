package kd.epm.eb.spread.command.lockcontroller.lockcell;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.spread.command.lockcontroller.FixSpreadLockContext;
import kd.epm.eb.spread.command.lockcontroller.ISpreadLockControl;
import kd.epm.eb.spread.command.stylecontroller.FixSpreadStyleControlContext.ValueCell;

/**
 * Locks the cells of a dynamic report that a data lock covers (rows of eb_datalock, set when a
 * report is submitted): the cell's entity, period, version, data type and audit-trail members are
 * those of the lock. A lock field left 0, or a dimension the report does not have, covers every
 * member.
 */
public class DataLockCellLockController implements ISpreadLockControl {

    private static final String[] FIELDS = {"entity", "period", "version", "datatype", "audittrail"};
    private static final SysDimensionEnum[] DIMS = {SysDimensionEnum.Entity, SysDimensionEnum.BudgetPeriod,
            SysDimensionEnum.Version, SysDimensionEnum.DataType, SysDimensionEnum.AuditTrail};

    @Override
    public void controlfix(FixSpreadLockContext context) {
        DynamicObjectCollection locks = QueryServiceHelper.query("eb_datalock", String.join(",", FIELDS),
                new QFilter[]{new QFilter("model", "=", context.getTemplateModel().getModelId())});
        context.addAreasStyle(getCells(context), cell -> {
            for (DynamicObject lock : locks) {
                if (isLocked(context, cell, lock)) {
                    return true;
                }
            }
            return false;
        });
    }

    private boolean isLocked(FixSpreadLockContext context, ValueCell cell, DynamicObject lock) {
        for (int i = 0; i < FIELDS.length; i++) {
            long id = lock.getLong(FIELDS[i]);
            String number = cell.members.get(DIMS[i].getNumber());
            if (id == 0L || number == null) {
                continue;
            }
            Member member = context.getMember(DIMS[i].getNumber(), number);
            if (member == null || member.getId() != id) {
                return false;
            }
        }
        return true;
    }

    protected List<ValueCell> getCells(FixSpreadLockContext context) {
        return context.getSheetCells();
    }
}
