package kd.epm.eb.common.utils;

import kd.bos.context.RequestContext;

/**
 * The user of the current request.
 */
public class UserUtils {

    public static Long getUserId() {
        return RequestContext.get().getCurrUserId();
    }
}
