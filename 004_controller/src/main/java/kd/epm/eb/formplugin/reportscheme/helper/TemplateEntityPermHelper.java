package kd.epm.eb.formplugin.reportscheme.helper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;

public class TemplateEntityPermHelper {

    /**
     * Per template of the scheme, the organisations it is given to: the id when given to the
     * organisation only, else "id#range" with the range code.
     */
    public Map<Long, Set<Object>> getTemplateEntityRangeMap(Long schemeId) {
        Map<Long, Set<Object>> map = new HashMap<>();
        for (DynamicObject row : QueryServiceHelper.query("eb_schemetemplate", "template,entity,range",
                new QFilter("scheme", "=", schemeId).toArray())) {
            int range = row.getInt("range");
            Object org = range == IModelCacheHelper.RANGE_SELF ? (Object) row.getLong("entity") : row.getLong("entity") + "#" + range;
            map.computeIfAbsent(row.getLong("template"), k -> new HashSet<>()).add(org);
        }
        return map;
    }
}
