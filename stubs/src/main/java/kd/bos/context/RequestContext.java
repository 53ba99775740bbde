// Stands in for the host platform: the context of the current request (user and trace id).
package kd.bos.context;

import java.util.UUID;

public class RequestContext {
    private static RequestContext current = new RequestContext();

    private final String traceId = UUID.randomUUID().toString().replace("-", "");
    private long currUserId;

    public static RequestContext get() {
        return current;
    }

    /** Starts a new request (new trace id) for the given user, as the host does on each call. */
    public static RequestContext create(long userId) {
        RequestContext ctx = new RequestContext();
        ctx.currUserId = userId;
        current = ctx;
        return ctx;
    }

    public String getTraceId() {
        return traceId;
    }

    public long getCurrUserId() {
        return currUserId;
    }
}
