package kd.epm.eb.common.utils.controlParamsSetting;

import java.util.HashMap;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Control parameters of a model (eb_controlparam), stored as JSON values by parameter tree.
 */
public class ControlParamsSettingUtil {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Parameter number to value (Boolean, String, Number, Map, List) of the model's parameter tree; null
     * when the model has no parameters in it.
     */
    public static Map<String, Object> getParamMap(Long modelId, String treeType) {
        QFilter filter = new QFilter("model", "=", modelId);
        filter.and("treetype", "=", treeType);
        DynamicObjectCollection rows = QueryServiceHelper.query("eb_controlparam", "number,value", filter.toArray());
        if (rows.isEmpty()) {
            return null;
        }
        Map<String, Object> params = new HashMap<>();
        for (DynamicObject row : rows) {
            try {
                params.put(row.getString("number"), MAPPER.readValue(row.getString("value"), Object.class));
            } catch (JsonProcessingException e) {
                throw new KDBizException(row.getString("number") + ": " + e.getMessage());
            }
        }
        return params;
    }
}
