/*
 * True only when the cached model exists and its report type equals the BGMD index; equals runs on
 * the index, so a null type gives false.
 */
package kd.epm.eb.common.utils;

import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.enums.ApplicationTypeEnum;

public class ModelServiceHelper {

    public static boolean isBGMDModel(long modelId) {
        Model model = ModelCacheContext.getOrCreate(modelId).getModelobj();
        return model != null && ApplicationTypeEnum.BGMD.getIndex().equals(model.getReportType());
    }
}
