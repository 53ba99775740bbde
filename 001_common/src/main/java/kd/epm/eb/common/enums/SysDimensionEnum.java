package kd.epm.eb.common.enums;

/**
 * System dimensions of a model, with their numbers and the member-tree entities that hold their
 * members. Every other dimension is a custom one, kept in epm_userdefinedmembertree.
 */
public enum SysDimensionEnum {

    Entity("Entity", "epm_entitymembertree"),

    Account("Account", "epm_accountmembertree"),

    BudgetPeriod("BudgetPeriod", "epm_periodmembertree"),

    Version("Version", "epm_versionmembertree"),

    DataType("DataType", "epm_datatypemembertree"),

    Metric("Metric", "epm_metricmembertree"),

    Currency("Currency", "epm_currencymembertree"),

    ChangeType("ChangeType", "epm_changetypemembertree"),

    AuditTrail("AuditTrail", "epm_audittrailmembertree");

    private final String number;

    private final String memberTreemodel;

    SysDimensionEnum(String number, String memberTreemodel) {
        this.number = number;
        this.memberTreemodel = memberTreemodel;
    }

    public String getNumber() {
        return number;
    }

    public String getMemberTreemodel() {
        return memberTreemodel;
    }

    /**
     * The member-tree entity of the dimension with this number; custom dimensions share one.
     */
    public static String getMemberTreemodelByNumber(String number) {
        for (SysDimensionEnum dim : values()) {
            if (dim.number.equals(number)) {
                return dim.memberTreemodel;
            }
        }
        return "epm_userdefinedmembertree";
    }

    /**
     * Whether the number names a system dimension, compared without case when ignoreCase is true.
     */
    public static boolean include(String number, boolean ignoreCase) {
        for (SysDimensionEnum dim : values()) {
            if (ignoreCase ? dim.number.equalsIgnoreCase(number) : dim.number.equals(number)) {
                return true;
            }
        }
        return false;
    }
}
