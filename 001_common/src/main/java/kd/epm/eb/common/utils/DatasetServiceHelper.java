package kd.epm.eb.common.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Dimension;

/**
 * Datasets (cubes) of a model and the dimensions they use.
 */
public class DatasetServiceHelper {

    /**
     * Datasets of the model that show the dimension's whole member tree. A new member is in no view
     * yet, so only their cubes take it.
     */
    public static List<Dataset> getDatasets(DynamicObject model, String dim) {
        return getDatasets(model.getLong("id"), dim, false);
    }

    /** Every dataset of the model that uses the dimension, through a view or not. */
    public static List<Dataset> getDatasetsForModify(DynamicObject model, String dim) {
        return getDatasets(model.getLong("id"), dim, true);
    }

    private static List<Dataset> getDatasets(Long modelId, String dim, boolean withViews) {
        List<Dataset> datasets = new ArrayList<>();
        Dimension dimension = ModelCacheContext.getOrCreate(modelId).getDimension(dim);
        if (dimension == null) {
            return datasets;
        }
        for (DynamicObject row : BusinessDataServiceHelper.load("eb_datasetdimension", "dataset,view",
                new QFilter("dimension", "=", dimension.getId()).toArray())) {
            if (withViews || row.getLong("view") == 0L) {
                datasets.add(new Dataset(row.getLong("dataset.id"), row.getString("dataset.number")));
            }
        }
        return datasets;
    }

    /** The business model of the dataset, or null when there is no such dataset. */
    public static Long getBusModelIdByDataset(Long datasetId) {
        DynamicObject[] rows = BusinessDataServiceHelper.load("eb_dataset", "busmodel", new QFilter("id", "=", datasetId).toArray());
        return rows.length == 0 ? null : rows[0].getLong("busmodel");
    }
}
