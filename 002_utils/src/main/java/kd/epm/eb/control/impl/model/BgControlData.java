package kd.epm.eb.control.impl.model;

import java.util.Date;

/**
 * Input of a budget control: the budget model, the business time and the run's statistics.
 */
public class BgControlData {

    private final BizModel bizModel;

    private final Date bizTime;

    private final BgControlStats stats;

    public BgControlData(BizModel bizModel, Date bizTime, BgControlStats stats) {
        this.bizModel = bizModel;
        this.bizTime = bizTime;
        this.stats = stats;
    }

    public BizModel getBizModel() {
        return bizModel;
    }

    public Date getBizTime() {
        return bizTime;
    }

    public BgControlStats getStats() {
        return stats;
    }
}
