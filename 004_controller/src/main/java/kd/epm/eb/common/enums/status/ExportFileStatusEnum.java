package kd.epm.eb.common.enums.status;

/**
 * Status of an import-log row in eb_exportfilelist.
 */
public enum ExportFileStatusEnum {
    IMPORT_ING("4"), IMPORT_END("5"), IMPORT_FAIL("6");

    private final String index;

    ExportFileStatusEnum(String index) {
        this.index = index;
    }

    public String getIndex() {
        return index;
    }
}
