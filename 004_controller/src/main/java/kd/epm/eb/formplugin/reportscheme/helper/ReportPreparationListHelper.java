package kd.epm.eb.formplugin.reportscheme.helper;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.enums.SysDimensionEnum;

/**
 * The organisations of a report scheme (eb_schemeentity) and the templates given to them
 * (eb_schemetemplate).
 */
public class ReportPreparationListHelper {

    /** The organisations of the scheme in the business range that the entity view holds. */
    public Set<Long> getEntityTreeIdSet(Long modelId, Long schemeId, Long bizRange, Long entityViewId) {
        QFilter filter = new QFilter("model", "=", modelId);
        filter.and("scheme", "=", schemeId).and("bizrange", "=", bizRange);
        IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(modelId);
        Set<Long> ids = new HashSet<>();
        for (DynamicObject row : QueryServiceHelper.query("eb_schemeentity", "entity", filter.toArray())) {
            if (modelCache.getMember(SysDimensionEnum.Entity.getNumber(), entityViewId, row.getLong("entity")) != null) {
                ids.add(row.getLong("entity"));
            }
        }
        return ids;
    }

    /**
     * The templates the scheme gives to any of the organisations; templateQuoteEntityMap gets, per
     * template, the organisations it is given to.
     */
    public Set<Long> getTemplateTreeIdSet(Long modelId, Long schemeId, Long entityViewId, Set<Long> entityIds,
                                          Map<Long, Set<Long>> templateQuoteEntityMap) {
        QFilter filter = new QFilter("model", "=", modelId);
        filter.and("scheme", "=", schemeId);
        for (DynamicObject row : QueryServiceHelper.query("eb_schemetemplate", "template,entity", filter.toArray())) {
            if (entityIds.contains(row.getLong("entity"))) {
                templateQuoteEntityMap.computeIfAbsent(row.getLong("template"), k -> new HashSet<>()).add(row.getLong("entity"));
            }
        }
        return new HashSet<>(templateQuoteEntityMap.keySet());
    }
}
