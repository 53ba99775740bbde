/*
 * Imports sheets through BgmReportImportDataTask as single imports against a small model that
 * data() inserts, then reads the stored cube cells back through cube(). One test instead drives
 * AutoFloatHelper and the F7 scope directly on the fixed template's first area. importSheet()
 * writes the grid from A1 with no offset, so each test's rows carry the marker row, the page row
 * and the area headers themselves.
 */
package kd.epm.eb.spread;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.cache.CacheFactory;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.cache.PageCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.shrek.controller.ShrekOlapServiceHelper;
import kd.epm.eb.common.utils.EncryptUtils;
import kd.epm.eb.formplugin.report.excel.POIFixReportProcess;
import kd.epm.eb.formplugin.report.excel.command.POIExportCommand;
import kd.epm.eb.formplugin.report.excel.controller.BgmReportImportDataTask;
import kd.epm.eb.spread.control.POISpreadContainer;
import kd.epm.eb.spread.report.excel.constant.ReportImportTypeEnum;
import kd.epm.eb.spread.template.afix.multimanager.MultiAreaManager;
import kd.epm.eb.spread.utils.AutoFloatHelper;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Writing the values of an import: fixed areas with float rows, dynamic tables, the cube. */
class SpreadImportTest {
    /**
     * Fixed template: area A1:B5 has rows A1, two empty float rows and T, with float dimension
     * Account and scope A; a second area A7:B8 holds T again. Version is fixed at V1 and Entity is
     * the page dimension.
     */
    static final String AREA = "{\"page\":[\"Entity\"],\"viewpoint\":{\"Version\":\"V1\"},\"areas\":[{\"range\":\"A1:B5\","
            + "\"rowDims\":[\"Account\"],\"colDims\":[\"Metric\"],\"rows\":[[\"A1\"],[\"\"],[\"\"],[\"T\"]],\"cols\":[[\"M1\"]],"
            + "\"floatDim\":\"Account\",\"floatScope\":\"A\",\"floatRange\":1},"
            + "{\"range\":\"A7:B8\",\"rowDims\":[\"Account\"],\"colDims\":[\"Metric\"],\"rows\":[[\"T\"]],\"cols\":[[\"M1\"]]}]}";
    /**
     * Dynamic template: one partition starting at A1, with accounts A1 and A2 against metric M1.
     */
    static final String TABLE = "{\"page\":[\"Entity\"],\"viewpoint\":{\"Version\":\"V1\"},\"partition\":{\"startposition\":\"A1\","
            + "\"rowDims\":[\"Account\"],\"colDims\":[\"Metric\"],\"rows\":[[\"A1\"],[\"A2\"]],\"cols\":[[\"M1\"]]}}";

    @BeforeAll
    static void data() {
        // The key must be set before aesEncrypt on the next line encrypts the data source user
        // name.
        System.setProperty("epm.aes.key", "test-key");
        DB.execute(null, "insert into t_epm_datasource (fid, fserveraddress, fport, fusername, fpassword) values (97101, 'h7sp', '9005', ?, '')",
                new Object[] {EncryptUtils.aesEncrypt("admin")});
        // The account tree puts A1, A2, A3 and T under parent A, which is the float scope of the
        // fixed area and the source of the F7 list checked below.
        for (String sql : new String[] {"insert into t_epm_model (fid, fnumber, freporttype, fdatasource) values (97001, 'H7M', '2', 97101)",
            "insert into t_epm_dimension (fid, fmodel, fnumber) values (97011, 97001, 'Entity'), (97012, 97001, 'Account'), (97013, 97001, 'Metric'), (97014, 97001, 'Version')",
            "insert into t_eb_dataset (fid, fmodel, fnumber, fbusmodel) values (97301, 97001, 'H7DS', 97401)",
            "insert into t_epm_entitymembertree (fid, fmodel, fdimension, fnumber, fname, flongnumber) values (97021, 97001, 97011, 'E1', 'Org 1', 'E1'), (97022, 97001, 97011, 'E2', 'Org 2', 'E2')",
            "insert into t_epm_versionmembertree (fid, fmodel, fdimension, fnumber, fname, flongnumber) values (97023, 97001, 97014, 'V1', 'Plan', 'V1')",
            "insert into t_epm_metricmembertree (fid, fmodel, fdimension, fnumber, fname, flongnumber, fdatatype) values (97024, 97001, 97013, 'M1', 'Amount', 'M1', '1')",
            "insert into t_epm_accountmembertree (fid, fmodel, fdimension, fparent, fnumber, fname, flongnumber, fisleaf) values (97031, 97001, 97012, null, 'A', 'All', 'A', false),"
                + "(97032, 97001, 97012, 97031, 'A1', 'Cash', 'A!A1', true), (97033, 97001, 97012, 97031, 'A2', 'Bank', 'A!A2', true),"
                + "(97034, 97001, 97012, 97031, 'A3', 'Fees', 'A!A3', true), (97035, 97001, 97012, 97031, 'T', 'Total', 'A!T', true)",
            "insert into t_eb_templateentity (fid, fmodel, fnumber, fname, ftemplatetype, fdataunit, fdataset, fdata) values "
                + "(97501, 97001, 'H7F', 'Fixed', '2', '0', 97301, '" + AREA + "'), (97502, 97001, 'H7D', 'Dynamic', '1', '2', 97301, '" + TABLE + "')"}) {
            DB.execute(null, sql, null);
        }
    }

    /** Runs a single import of one sheet (rows of cells from A1) for the template; returns the task result. */
    static Map<String, Object> importSheet(String template, Object[][] rows) throws Exception {
        try (XSSFWorkbook book = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet sheet = book.createSheet("report");
            for (int r = 0; r < rows.length; r++) {
                Row row = sheet.createRow(r);
                for (int c = 0; c < rows[r].length; c++) {
                    if (rows[r][c] instanceof Number) {
                        row.createCell(c).setCellValue(((Number) rows[r][c]).doubleValue());
                    } else if (rows[r][c] != null) {
                        row.createCell(c).setCellValue(rows[r][c].toString());
                    }
                }
            }
            book.write(out);
            // The page id depends only on the template, so repeated imports of one template reuse
            // the same page id.
            String pageId = "h7-" + template;
            SessionManager.getCurrent().addView(new IFormView(pageId, new PageCache(pageId)));
            Map<String, Object> map = new HashMap<>();
            map.put("pageId", pageId);
            map.put("importType", SerializationUtils.serializeToBase64(ReportImportTypeEnum.IMPORT_SINGLE));
            map.put("modelId", "97001");
            // The current template number has to equal the number each test writes into B1.
            map.put("currentTemplateNumber", template);
            map.put("fileUrl", SerializationUtils.toJsonString(List.of(CacheFactory.getCommonCacheFactory().getTempFileCache()
                    .saveAsUrl("h7.xlsx", new ByteArrayInputStream(out.toByteArray()), 600))));
            BgmReportImportDataTask task = new BgmReportImportDataTask();
            task.execute(RequestContext.get(), map);
            return task.getCustomData();
        }
    }

    /** The cube cells of an entity, account number to value. */
    static Map<String, Object> cube(String entity) {
        Map<String, Object> cells = new TreeMap<>();
        // With Entity, Version and Metric fixed, Account is the only key that varies; each cell is
        // stored under its account number, and the TreeMap orders the cells by number.
        ShrekOlapServiceHelper.queryCellValues(ModelCacheContext.getOrCreate(97001L).getModelobj(), new Dataset(97301L, "H7DS"),
                Map.of("Entity", entity, "Version", "V1", "Metric", "M1")).forEach((k, v) -> cells.put(k.get("Account"), v));
        return cells;
    }

    @Test
    void fixedAreasTakeFloatRowsAndRefuseBadValues() throws Exception {
        // Row 0 holds the marker and the template, and row 1 holds the Entity page member E1 in
        // column C. The first area header is in row 3, its float rows carry A2@Bank and A3@Fees,
        // and T gets the non-numeric abc. The second area starts at row 10, with T set to 7.
        Map<String, Object> result = importSheet("H7F", new Object[][] {{"BUDGET-IMPORT", "H7F"}, {null, "Entity", "E1"}, {},
            {"A1:B5", null, "M1"}, {null, "A1", 10}, {"A3", "A2@Bank", 20}, {null, "A3@Fees", 30}, {"A4"}, {null, "T", "abc"}, {}, {"A7:B8", null, "M1"}, {null, "T", 7}});
        // T holds 7 from the second area. The abc in the first area's T row is refused, while
        // every other value of the sheet is still saved.
        assertEquals(Map.of("A1", new BigDecimal("10"), "A2", new BigDecimal("20"), "A3", new BigDecimal("30"), "T", new BigDecimal("7")), cube("E1"));
        assertEquals(false, result.get("success"), "the refused cell fails the import with an error workbook");
    }

    @Test
    void floatRowsKeepTheirRegionAndScope() {
        // Loads the fixed template's row, builds the plugin's spread from it, and then takes the
        // first area, A1:B5.
        DynamicObject row = BusinessDataServiceHelper.loadSingle("eb_templateentity", "id,number,name,templatetype,dataunit,model,dataset,data",
                new QFilter("number", "=", "H7F").toArray());
        POIFixReportProcess plugin = new POIFixReportProcess(new POISpreadContainer(), "", null, false);
        plugin.setTemplateModel(new POIExportCommand(null).buildTemplateModel(row, null, 0L));
        plugin.afterCreateNewData(null);
        MultiAreaManager area = plugin.getSpreadManager().getMultiAreaManager().get(0);
        IModelCacheHelper cache = ModelCacheContext.getOrCreate(97001L);
        AutoFloatHelper helper = new AutoFloatHelper(null, plugin.getSpreadManager(), plugin.getspreadContainer(), false);
        // Trace: column 0 passes the float-column check. A2 goes to data row 1, the first float
        // row, as the assertion shows. A3 would go to data row 2, the region's last float row, and
        // since insert is false the method returns there, leaving that row empty.
        helper.setValueIntoSpreadManager(List.of(cache.getMember("Account", "A2"), cache.getMember("Account", "A3")), area, 2, 0, false, false);
        assertEquals("[A1, A2, null, T]", area.getData().getDataSheet().getTable().stream()
                .map(cells -> area.getRowpartitionDimMemsByRow(cells.get(0).getRow()).get("Account"))
                .map(member -> member == null ? null : member.getDimMemberNumber()).toList().toString(), "without insert the last row stays empty");
        // Column 1 is not the area's float column, so the first check throws before any row is
        // touched, even with insert set.
        assertThrows(KDBizException.class, () -> helper.setValueIntoSpreadManager(List.of(cache.getMember("Account", "A3")), area, 2, 1, true, false));
        // F7 on the float cell offers every child of scope A, including A1 and T, although they
        // already sit in other rows.
        plugin.spreadF7Click(2, 0);
        assertEquals(List.of("A1", "A2", "A3", "T"), plugin.getspreadContainer().getOperateMaps().get("backFloatF7Scopes"));
    }

    @Test
    void dynamicTableSavesInDataUnit() throws Exception {
        // Dynamic sheet: header row 3 with M1 in column C and accounts in column B; one amount is
        // given as a number and the other as the text 1.5.
        Map<String, Object> result = importSheet("H7D", new Object[][] {{"BUDGET-IMPORT", "H7D"}, {null, "Entity", "E2"}, {},
            {null, null, "M1"}, {null, "A1", 5}, {null, "A2", "1.5"}});
        // The stored values are scaled by the template's data unit: 5 is saved as 500 and the text
        // 1.5 as 150.0, a factor of 100.
        assertEquals(Map.of("A1", new BigDecimal("500"), "A2", new BigDecimal("150.0")), cube("E2"));
        assertEquals(true, result.get("success"));
    }
}
