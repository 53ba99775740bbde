/*
 * Holds the template row's id, number, name, type, data unit, dataset id and model id as final
 * fields, set once by the constructor and only read back through getters. Both report managers get
 * these details here rather than from the template layout.
 */
package kd.epm.eb.spread.template;

import java.io.Serializable;

/**
 * The fields of the template row that the report needs besides its layout.
 */
public class TemplateBaseInfo implements Serializable {
    /**
     * A fixed version id keeps serialized instances readable after edits to the class that leave
     * its fields unchanged.
     */
    private static final long serialVersionUID = 1L;
    private final Long id;
    private final String number;
    private final String name;
    private final String templatetype;
    /** Values are shown in units of 10^dataunit. */
    private final String dataunit;
    private final Long datasetID;
    private final Long modelId;

    public TemplateBaseInfo(Long id, String number, String name, String templatetype, String dataunit, Long datasetID, Long modelId) {
        this.id = id;
        this.number = number;
        this.name = name;
        this.templatetype = templatetype;
        this.dataunit = dataunit;
        this.datasetID = datasetID;
        this.modelId = modelId;
    }

    public Long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getTemplatetype() {
        return templatetype;
    }

    public String getDataunit() {
        return dataunit;
    }

    public Long getDatasetID() {
        return datasetID;
    }

    public Long getModelId() {
        return modelId;
    }
}
