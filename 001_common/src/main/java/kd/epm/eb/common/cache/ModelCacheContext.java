package kd.epm.eb.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.epm.eb.common.cache.impl.ModelCacheHelper;

/**
 * One cache helper per model, made on first use.
 */
public class ModelCacheContext {

    private static final Map<Long, IModelCacheHelper> HELPERS = new ConcurrentHashMap<>();

    public static IModelCacheHelper getOrCreate(Long modelId) {
        return HELPERS.computeIfAbsent(modelId, ModelCacheHelper::new);
    }

    /** Drops the model's cache helper; the next getOrCreate reads the model again. */
    public static void remove(Long modelId) {
        HELPERS.remove(modelId);
    }
}
