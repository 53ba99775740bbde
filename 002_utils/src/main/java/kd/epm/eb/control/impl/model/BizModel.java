package kd.epm.eb.control.impl.model;

/**
 * The budget model a control runs in, and the business model whose rules it applies.
 */
public class BizModel {

    private final Long id;

    private final Long controlBusModelId;

    public BizModel(Long id, Long controlBusModelId) {
        this.id = id;
        this.controlBusModelId = controlBusModelId;
    }

    public Long getId() {
        return id;
    }

    public Long getControlBusModelId() {
        return controlBusModelId;
    }
}
