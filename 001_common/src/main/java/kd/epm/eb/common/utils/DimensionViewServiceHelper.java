package kd.epm.eb.common.utils;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.cache.ModelCacheContext;

public class DimensionViewServiceHelper {

    /**
     * The view of the dimension: the one already known in dimViews, else the one the dataset
     * shows; null when it shows the whole tree. Views are set per dataset here, so every area of a
     * template (areaIndex) sees the same one.
     */
    public static Long getViewId(Map<String, Long> dimViews, Long datasetId, String dim, String areaIndex) {
        Long viewId = dimViews == null ? null : dimViews.get(dim);
        if (viewId != null) {
            return viewId;
        }
        DynamicObject[] rows = BusinessDataServiceHelper.load("eb_dataset", "model", new QFilter("id", "=", datasetId).toArray());
        Map<String, Long> views = rows.length == 0 ? null : ModelCacheContext.getOrCreate(rows[0].getLong("model_id")).getViewsByDataSet(datasetId);
        return views == null ? null : views.get(dim);
    }
}
