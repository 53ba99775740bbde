package kd.epm.eb.common.enums;

/**
 * Template type (column templatetype of eb_templateentity). Any other value is a dynamic template.
 */
public enum BgTemplateTypeEnum {
    EBFIX("2");

    private final String number;

    BgTemplateTypeEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
