package kd.epm.eb.formplugin.reportscheme.helper;

import java.util.Set;

import kd.epm.eb.common.cache.DimMembPermHelper;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.permission.enums.DimMembPermType;

public class EntityDimPermHelper {

    /** The organisations the current user may write, with descendants; null when unrestricted. */
    public Set<Long> getHasPermOrgIdSet(Long modelId, Long busModelId) {
        return DimMembPermHelper.getPermMembIds(SysDimensionEnum.Entity.getNumber(), modelId, busModelId, DimMembPermType.WRITE, true);
    }
}
