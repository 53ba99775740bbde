package kd.epm.eb.spread.template.spreadmanager;

import kd.epm.eb.common.enums.SysDimensionEnum;

/**
 * The member behind a header cell. A number written "#value" is a property value of the
 * dimension, not a member: such a cell has no cube coordinates of its own.
 */
public class CellDimMember {
    private final String dimNumber;
    private final String text;

    public CellDimMember(String dimNumber, String text) {
        this.dimNumber = dimNumber;
        this.text = text;
    }

    public String getDimMemberNumber() {
        return isProperty() ? text.substring(1) : text;
    }

    public boolean isProperty() {
        return text.startsWith("#");
    }

    public boolean isMetric() {
        return SysDimensionEnum.Metric.getNumber().equals(dimNumber);
    }
}
