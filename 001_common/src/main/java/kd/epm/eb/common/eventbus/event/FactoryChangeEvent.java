/*
 * Immutable event holding the model, dimension, affected parent member ids, acting user and trace
 * id; only the model id has a getter, and toString prints every field.
 */
package kd.epm.eb.common.eventbus.event;

import java.util.Set;

/**
 * Members under the given parents of a dimension changed, so data derived from them is stale.
 */
public class FactoryChangeEvent {

    private final Long modelId;

    private final Long dimensionId;

    private final Set<Long> parentIds;

    private final Long userId;

    private final String traceId;

    public FactoryChangeEvent(Long modelId, Long dimensionId, Set<Long> parentIds, Long userId, String traceId) {
        this.modelId = modelId;
        this.dimensionId = dimensionId;
        // The set is stored as passed, not copied, so changing it afterwards changes the event.
        this.parentIds = parentIds;
        this.userId = userId;
        this.traceId = traceId;
    }

    public Long getModelId() {
        return modelId;
    }

    @Override
    public String toString() {
        return "FactoryChangeEvent{modelId=" + modelId + ", dimensionId=" + dimensionId + ", parentIds=" + parentIds
                + ", userId=" + userId + ", traceId=" + traceId + "}";
    }
}
