package kd.epm.eb.common.enums;

/**
 * State of a report process, as stored in eb_reportprocess.status.
 */
public enum BgTaskStateEnum {
    // 暂存
    TEMPSAVE("1"),
    // 已提交，审批中
    UNDERWAY("2"),
    // 已完成
    COMPLETED("3");

    private final String number;

    BgTaskStateEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
