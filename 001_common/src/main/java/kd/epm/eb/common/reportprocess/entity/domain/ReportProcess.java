package kd.epm.eb.common.reportprocess.entity.domain;

/**
 * One row of eb_reportprocess: the report of a template for an organisation, period, data type and version.
 */
public class ReportProcess {

    private final Long id;

    private final String status;

    public ReportProcess(Long id, String status) {
        this.id = id;
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
