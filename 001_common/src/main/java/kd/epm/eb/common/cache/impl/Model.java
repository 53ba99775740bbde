package kd.epm.eb.common.cache.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.epm.eb.common.enums.ApplicationTypeEnum;

/**
 * A model (epm_model row): its application type and the OLAP data source it uses.
 */
public class Model extends BaseCache {

    private final String reportType;

    private final Long dataSourceId;

    public Model(Long id, String number, String name, String reportType, Long dataSourceId) {
        super(id, number, name);
        this.reportType = reportType;
        this.dataSourceId = dataSourceId;
    }

    public static Model of(DynamicObject row) {
        return new Model(row.getLong("id"), row.getString("number"), row.getString("name"),
                row.getString("reporttype"), row.getLong("datasource_id"));
    }

    public String getReportType() {
        return reportType;
    }

    /** EB models keep one cube per model; the others one cube per dataset. */
    public boolean isModelByEB() {
        return ApplicationTypeEnum.EB.getIndex().equals(reportType);
    }

    public Long getDataSourceId() {
        return dataSourceId;
    }
}
