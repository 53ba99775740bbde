package kd.epm.eb.common.enums.dimensionEnums;

/**
 * Data type of a metric member (column datatype of epm_metricmembertree).
 */
public enum MetricDataTypeEnum {
    CURRENCY("1"), NONMONETARY("2"), RATE("3"), DATE("4"), ENUM("5");

    private final String index;

    MetricDataTypeEnum(String index) {
        this.index = index;
    }

    public String getIndex() {
        return index;
    }
}
