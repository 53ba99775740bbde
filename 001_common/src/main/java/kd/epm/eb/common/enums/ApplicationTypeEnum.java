package kd.epm.eb.common.enums;

/**
 * Application type of a model, as stored in epm_model.reporttype.
 */
public enum ApplicationTypeEnum {

    EB("1"),

    BGMD("2");

    private final String index;

    ApplicationTypeEnum(String index) {
        this.index = index;
    }

    public String getIndex() {
        return index;
    }
}
