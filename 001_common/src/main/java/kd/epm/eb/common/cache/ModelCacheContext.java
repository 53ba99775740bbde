package kd.epm.eb.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;
import kd.epm.eb.common.cache.impl.ModelCacheHelper;

/**
 * One cache helper per model, made on first use in a request: a new request reads the model again,
 * so it sees what earlier requests saved.
 */
public class ModelCacheContext {

    private static final Map<Long, IModelCacheHelper> HELPERS = new ConcurrentHashMap<>();

    private static String traceId;

    public static synchronized IModelCacheHelper getOrCreate(Long modelId) {
        if (!RequestContext.get().getTraceId().equals(traceId)) {
            HELPERS.clear();
            traceId = RequestContext.get().getTraceId();
        }
        return HELPERS.computeIfAbsent(modelId, ModelCacheHelper::new);
    }

    /** Drops the model's cache helper; the next getOrCreate reads the model again. */
    public static void remove(Long modelId) {
        HELPERS.remove(modelId);
    }
}
