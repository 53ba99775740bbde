// Stands in for the host platform: a scheduled task. The progress and custom data it reports are
// kept, so the caller can read them back.
package kd.bos.schedule.executor;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.schedule.api.MessageHandler;

public abstract class AbstractTask {
    private int progress;
    private String progressDesc;
    private Map<String, Object> customData;

    public abstract MessageHandler getMessageHandle();

    public abstract void execute(RequestContext requestContext, Map<String, Object> map) throws KDException;

    public void feedbackProgress(int progress) {
        this.progress = progress;
    }

    public void feedbackProgress(int progress, String desc, Map<String, Object> customData) {
        this.progress = progress;
        this.progressDesc = desc;
        if (customData != null) {
            this.customData = customData;
        }
    }

    public void feedbackCustomdata(Map<String, Object> customData) {
        this.customData = customData;
    }

    public int getProgress() {
        return progress;
    }

    public String getProgressDesc() {
        return progressDesc;
    }

    public Map<String, Object> getCustomData() {
        return customData;
    }
}
