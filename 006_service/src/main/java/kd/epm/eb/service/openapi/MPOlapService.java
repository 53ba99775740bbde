/*
 * Declares read access to a model's OLAP data: module dimension metadata, dimension members, and
 * connection details, all returned as string maps or strings.
 */
package kd.epm.eb.service.openapi;

import java.util.Collection;
import java.util.Map;

public interface MPOlapService {

    Map<String, String> loadModuleAllDimensionMetas(long modelId, long moduleId);

    String loadModuleDimensionMeta(long modelId, String name);

    /**
     * isLoadChild is a boxed Boolean and fieldValue accepts any element type, so callers may pass
     * null for the former.
     */
    Map<String, String> loadDimensionMembers(long modelId, String dimension, long versionId, long period
            , String fieldIdName, Collection<?> fieldValue, Boolean isLoadChild);

    Map<String, String> getOlapConnectionInformation(long model);
}
