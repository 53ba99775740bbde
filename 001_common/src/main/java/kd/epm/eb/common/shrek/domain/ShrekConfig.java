package kd.epm.eb.common.shrek.domain;

import kd.epm.eb.common.olapdao.ShrekDataSource;

/**
 * The OLAP settings a model's cube commands use: the data source they connect to.
 */
public class ShrekConfig {

    private final ShrekDataSource dataSource;

    public ShrekConfig(ShrekDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public ShrekDataSource getDataSource() {
        return dataSource;
    }
}
