package kd.epm.eb.common.constant;

import kd.bos.db.DBRoute;

public class BgBaseConstant {

    /** Route of the epm database. */
    public static final DBRoute epm = DBRoute.of("epm");
}
