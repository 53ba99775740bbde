package kd.epm.eb.common.cache;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.permission.enums.DimMembPermType;
import kd.epm.eb.common.utils.UserUtils;

/**
 * The members of a dimension that a user holds a permission on (rows of eb_memberperm).
 */
public class DimMembPermHelper {

    /** For the current user; see {@link #getPermMembIds(Long, String, Long, Long, DimMembPermType, boolean)}. */
    public static Set<Long> getPermMembIds(String dim, Long modelId, Long busModelId, DimMembPermType permType, boolean withDescendants) {
        return getPermMembIds(UserUtils.getUserId(), dim, modelId, busModelId, permType, withDescendants);
    }

    /**
     * The ids of the members the user has the permission on, with their descendants when asked;
     * null when the user has no such rows for the dimension, which leaves it unrestricted.
     */
    public static Set<Long> getPermMembIds(Long userId, String dim, Long modelId, Long busModelId, DimMembPermType permType, boolean withDescendants) {
        QFilter filter = new QFilter("model", "=", modelId);
        filter.and("busmodel", "=", busModelId).and("user", "=", userId).and("dimension", "=", dim).and("permtype", "=", permType.name());
        Set<Long> ids = null;
        IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(modelId);
        for (DynamicObject row : QueryServiceHelper.query("eb_memberperm", "member", filter.toArray())) {
            ids = ids == null ? new HashSet<>() : ids;
            ids.add(row.getLong("member"));
            Member member = modelCache.getMember(dim, row.getLong("member"));
            if (withDescendants && member != null) {
                for (Member child : modelCache.getChildren(member, true)) {
                    ids.add(child.getId());
                }
            }
        }
        return ids;
    }
}
