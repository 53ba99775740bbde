package kd.epm.eb.common.enums;

/**
 * Where a report is filled in: in a report scheme (REPORT) or, otherwise, in a task.
 */
public enum ProcessTypeEnum {
    REPORT("report");

    private final String number;

    ProcessTypeEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
