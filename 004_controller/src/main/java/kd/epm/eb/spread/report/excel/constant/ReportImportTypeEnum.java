package kd.epm.eb.spread.report.excel.constant;

/**
 * Single import: one workbook for the report open in the form. Batch import: any number of
 * workbooks, one report per sheet.
 */
public enum ReportImportTypeEnum {
    IMPORT_SINGLE, IMPORT_BATCH
}
