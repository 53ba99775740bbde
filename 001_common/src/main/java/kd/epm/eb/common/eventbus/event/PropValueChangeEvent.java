package kd.epm.eb.common.eventbus.event;

/**
 * Member property values of a model changed.
 */
public class PropValueChangeEvent {

    private final long modelId;

    public PropValueChangeEvent(long modelId) {
        this.modelId = modelId;
    }

    @Override
    public String toString() {
        return "PropValueChangeEvent{modelId=" + modelId + "}";
    }
}
