package kd.epm.eb.common.permission;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.epm.eb.common.cache.DimMembPermHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.permission.enums.DimMembPermType;
import kd.epm.eb.common.utils.UserUtils;

public class MemberPermCacheServiceHelper {

    /**
     * The permissions of the user (null: the current one), read once per dimension, with members
     * looked up in the model cache given (null: the model's own).
     */
    public static IMemberPermCache build(IModelCacheHelper modelCache, Long modelId, Long busModelId, Long userId) {
        IModelCacheHelper members = modelCache == null ? ModelCacheContext.getOrCreate(modelId) : modelCache;
        Long user = userId == null ? UserUtils.getUserId() : userId;
        Map<String, Set<Long>> writeIdsByDim = new HashMap<>();
        return (dim, memberNumber) -> {
            if (!writeIdsByDim.containsKey(dim)) {
                writeIdsByDim.put(dim, DimMembPermHelper.getPermMembIds(user, dim, modelId, busModelId, DimMembPermType.WRITE, true));
            }
            Set<Long> ids = writeIdsByDim.get(dim);
            Member member = members.getMember(dim, memberNumber);
            return ids == null || member != null && ids.contains(member.getId());
        };
    }
}
