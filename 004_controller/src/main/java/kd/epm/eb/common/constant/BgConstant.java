package kd.epm.eb.common.constant;

import java.math.BigDecimal;

public class BgConstant {
    /** The largest and smallest amounts the cube stores: fewer than 19 integer digits. */
    public static final BigDecimal MAX_VALUE = new BigDecimal("999999999999999999");
    public static final BigDecimal MIN_VALUE = MAX_VALUE.negate();
}
