// Stands in for the host platform: an event of a spread control with its posted data.
package kd.bos.form.spread.event;

import java.util.EventObject;

import kd.bos.form.spread.Spread;
import kd.bos.form.spread.SpreadPostDataInfo;

public class SpreadEvent extends EventObject {
    private final transient SpreadPostDataInfo postDataInfo;

    public SpreadEvent(Spread source, SpreadPostDataInfo postDataInfo) {
        super(source);
        this.postDataInfo = postDataInfo;
    }

    public SpreadPostDataInfo getPostDataInfo() {
        return postDataInfo;
    }
}
