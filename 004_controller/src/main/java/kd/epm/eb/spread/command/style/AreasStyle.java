package kd.epm.eb.spread.command.style;

import java.util.ArrayList;
import java.util.List;

import kd.epm.eb.spread.command.rangedefined.CellArea;

/**
 * Cell rectangles that share one style (or one lock).
 */
public class AreasStyle {
    private final List<CellArea> range = new ArrayList<>(16);

    public List<CellArea> getRange() {
        return range;
    }
}
