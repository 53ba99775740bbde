package kd.epm.eb.common.cache.impl;

import kd.epm.eb.common.enums.SysDimensionEnum;

/**
 * A dimension of a model. Its members live in the member tree that its number names.
 */
public class Dimension extends BaseCache {

    public Dimension(Long id, String number, String name) {
        super(id, number, name);
    }

    public String getMemberTreemodel() {
        return SysDimensionEnum.getMemberTreemodelByNumber(getNumber());
    }
}
