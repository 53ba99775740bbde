package kd.epm.eb.common.enums;

/**
 * Trees of a model's control parameters (column ftreetype of t_eb_controlparam).
 */
public enum ParamTreeTypeEnum {
    // 报表控制参数
    BGM_REPORT_CONTROL("bgmreportcontrol");

    private final String code;

    ParamTreeTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
