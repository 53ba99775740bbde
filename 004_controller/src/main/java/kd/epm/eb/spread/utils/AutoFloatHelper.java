package kd.epm.eb.spread.utils;

import java.util.List;

import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.utils.ExcelUtils;
import kd.epm.eb.spread.control.ISpreadContainer;
import kd.epm.eb.spread.template.afix.multimanager.MultiAreaManager;
import kd.epm.eb.spread.template.spreadmanager.IEbSpreadManager;
import kd.epm.eb.spread.template.spreadmanager.sheet.ECell;

/**
 * Puts float members into the float rows of a fixed report.
 */
public class AutoFloatHelper {

    public AutoFloatHelper(IFormView view, IEbSpreadManager spreadManager, ISpreadContainer spreadContainer, boolean recordRows) {
    }

    /**
     * Puts the members into consecutive rows from template row beginRow, in the float column col.
     * A row must lie in a float region or below one; the region's last row stays empty for the
     * next member: when a member reaches it, rows are inserted before it (with insert; without,
     * the remaining members are left out). With clearValue the values of a row whose member is
     * put are cleared.
     */
    public void setValueIntoSpreadManager(List<Member> members, MultiAreaManager area, int beginRow, int col,
                                          boolean insert, boolean clearValue) {
        MultiAreaManager.ValueArea start = area.getValueAreaStart();
        if (area.getFloatCol() < 0 || col - start.getCol_start() != area.getFloatCol()) {
            throw new KDBizException("Column " + ExcelUtils.xy2Pos(col, beginRow) + " is not a float column of area " + area.getAreaRange() + ".");
        }
        int row = beginRow - start.getData_row_start();
        for (Member member : members) {
            int end = Math.min(row, area.getData().getDataSheet().getTable().size() - 1);
            while (end >= 0 && !area.isFloatRow(end)) {
                end--;
            }
            if (end < 0) {
                throw new KDBizException("Row " + (start.getData_row_start() + row + 1) + " is not in a float region of area " + area.getAreaRange() + ".");
            }
            while (area.isFloatRow(end + 1)) {
                end++;
            }
            if (row >= end) {
                if (!insert) {
                    return;
                }
                area.insertFloatRows(end, row - end + 1);
            }
            if (clearValue) {
                for (ECell cell : area.getData().getDataSheet().getTable().get(row)) {
                    if (cell != null && cell.getCol() != area.getFloatCol()) {
                        cell.setValue(null);
                    }
                }
            }
            area.setFloatMember(row, member.getNumber(), member.getName());
            row++;
        }
    }
}
