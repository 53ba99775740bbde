package kd.epm.eb.common.cache.impl;

/**
 * A dataset of a model: one OLAP cube, named by its number.
 */
public class Dataset extends BaseCache {

    public Dataset(Long id, String number) {
        super(id, number, null);
    }
}
