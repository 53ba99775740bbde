// Stands in for the host platform: the data a spread control posts with an event.
package kd.bos.form.spread;

import java.util.Map;

public class SpreadPostDataInfo {
    private Map<String, Object> values;

    public Map<String, Object> getValues() {
        return values;
    }

    public void setValues(Map<String, Object> values) {
        this.values = values;
    }
}
