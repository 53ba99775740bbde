/*
 * Builds the ShrekConfig for a model row by turning the row into a Model and asking
 * ConnectionManager for that model's data source.
 */
package kd.epm.eb.common.shrek.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.olapdao.ConnectionManager;
import kd.epm.eb.common.olapdao.ShrekDataSource;
import kd.epm.eb.common.shrek.domain.ShrekConfig;

public class ShrekConfigServiceHelper {

    /**
     * The model's own OLAP data source. Fails when the model has none.
     */
    public static ShrekConfig getDefaultConfig(DynamicObject modelRow) {
        Model model = Model.of(modelRow);
        ShrekDataSource ds = ConnectionManager.getInstance().getDataSource(model);
        // Failing here, with the model number in the message, keeps a config with a null data
        // source from reaching later cube commands.
        if (ds == null) {
            throw new IllegalStateException("Model " + model.getNumber() + " has no OLAP data source");
        }
        return new ShrekConfig(ds);
    }
}
