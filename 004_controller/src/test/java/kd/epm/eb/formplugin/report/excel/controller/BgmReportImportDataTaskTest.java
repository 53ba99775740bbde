/*
 * Runs BgmReportImportDataTask end to end on the sample data that data() loads once. sheet()
 * builds workbook sheets in the layout the import reads. run() stores each workbook in the temp
 * file cache and executes the task with a parameter map. value(), notes() and the cube queries
 * then read back what the task left in the database, in the error workbook and in the cube. The
 * tests share that database and cube, so values written by one import are visible to later
 * queries.
 */
package kd.epm.eb.formplugin.report.excel.controller;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import kd.bos.algo.DataSet;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.tempfile.TempFileCacheDownloadable;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.form.IFormView;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.cache.PageCache;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.shrek.controller.ShrekOlapServiceHelper;
import kd.epm.eb.spread.report.excel.constant.ReportImportTypeEnum;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The import task on the J8 sample data (examples/data/j8.sql): checks, log row, report status, error workbook. */
class BgmReportImportDataTaskTest {
    /**
     * Page members written to rows 2 to 5, column C, in the order Entity, BudgetPeriod, Version
     * and DataType, as the cube keys in refusedCellsAreNotedAndLeftOut show; the check tests
     * change one of them to raise a single note.
     */
    static final String[] OK = {"E0101", "FY2026", "V01", "Budget"};
    /**
     * Grid for template T01: the first row holds the area range in column A and the metrics
     * Amount, StartDate and Level from column C onward; each further row puts an account in column
     * B and only its Amount in column C.
     */
    static final Object[][] T01 = {{"A1:D3", null, "Amount", "StartDate", "Level"}, {null, "A01", 1200.5}, {null, "A02", 800}};

    @BeforeAll
    static void data() throws Exception {
        // Set before the script is executed, so every statement and every later run sees the same
        // key property.
        System.setProperty("epm.aes.key", "j1-sample-key");
        // The script path is relative to the working directory, so the tests must run from the
        // module directory; the statements of the split script are executed one by one in order.
        for (String sql : DB.splitScript(Files.readString(Paths.get("../examples/data/j8.sql")))) {
            DB.execute(null, sql);
        }
    }

    /** Adds a sheet: marker, template number, page members, free rows, then the grid from column A. */
    static void sheet(Workbook book, String name, String marker, String template, String[] page, boolean single, Object[][] grid) {
        Sheet sheet = book.createSheet(name);
        Row head = sheet.createRow(0);
        head.createCell(0).setCellValue(marker);
        head.createCell(1).setCellValue(template);
        for (int i = 0; i < page.length; i++) {
            sheet.createRow(i + 1).createCell(2).setCellValue(page[i]);
        }
        for (int r = 0; r < grid.length; r++) {
            // Batch sheets start the grid at zero-based row 7 (Excel row 8) and single sheets at
            // row 6. The second grid row of a batch sheet is therefore Excel row 9, the row named
            // in the D9 and C9 notes below.
            Row row = sheet.createRow(r + (single ? 6 : 7));
            for (int c = 0; c < grid[r].length; c++) {
                // Numbers are written as doubles, so the int 800 becomes 800.0 in the cell. Other
                // non-null values become text, such as 1,5 or a date string, and null leaves the
                // cell absent.
                if (grid[r][c] instanceof Number) {
                    row.createCell(c).setCellValue(((Number) grid[r][c]).doubleValue());
                } else if (grid[r][c] != null) {
                    row.createCell(c).setCellValue(grid[r][c].toString());
                }
            }
        }
    }

    static Map<String, Object> run(boolean single, Map<String, Object> params, Workbook... books) throws Exception {
        // A fresh request context, and a page id made unique by nanoTime, give every run its own
        // registered view and page cache, so no run finds another run's view.
        RequestContext.create(8900L);
        String pageId = "j8test" + System.nanoTime();
        SessionManager.getCurrent().addView(new IFormView(pageId, new PageCache(pageId)));
        // Defaults for a report-flow import. params is put over them afterwards, so a test can
        // replace any key, as the single-import test does with currentEntityId.
        Map<String, Object> map = new HashMap<>(Map.of("pageId", pageId, "modelId", "8010", "currentEntityId", "8102",
                "currentPeriodId", "8302", "currentVersionId", "8402", "currentDataTypeId", "8502", "processtype", "report", "schemeId", "8950"));
        // The import type is passed as a Base64-serialized enum, single or batch; it must agree
        // with the grid offset that sheet() used.
        map.put("importType", SerializationUtils.serializeToBase64(single ? ReportImportTypeEnum.IMPORT_SINGLE : ReportImportTypeEnum.IMPORT_BATCH));
        map.putAll(params);
        List<String> urls = new ArrayList<>();
        for (Workbook book : books) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            book.write(out);
            // Each workbook becomes its own temp-file URL with a timeout of 60. Passing the same
            // workbook twice yields two URLs, which is how the single-import test sends two files.
            urls.add(CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl("t.xlsx", new ByteArrayInputStream(out.toByteArray()), 60));
        }
        map.put("fileUrl", SerializationUtils.toJsonString(urls));
        BgmReportImportDataTask task = new BgmReportImportDataTask();
        task.execute(RequestContext.get(), map);
        // The outcome is read from the task's custom data; depending on the case, the tests look
        // at success, errorMessage, errorFileUrl or errorFileId.
        return task.getCustomData();
    }

    static Object value(String sql, Object id) {
        try (DataSet rows = DB.queryDataSet("test", null, sql, new Object[]{id})) {
            // Returns the first column of the first row; every query used here selects one value
            // by one bound parameter.
            return rows.next().get(0);
        }
    }

    /** The error notes of the error workbook: sheet name and its notes, joined. */
    static Map<String, String> notes(Map<String, Object> result) throws Exception {
        // Splitting the query on & and = gives key, value, key, value. Indexes 1 and 3 are
        // therefore the values of the first two parameters, and they are passed to the temp file
        // cache to fetch the error workbook.
        String[] query = new URL(result.get("errorFileUrl").toString()).getQuery().split("[&=]");
        Map<String, String> notes = new HashMap<>();
        try (Workbook book = new XSSFWorkbook(((TempFileCacheDownloadable) CacheFactory.getCommonCacheFactory().getTempFileCache())
                .get(query[1], query[3]).getInputStream())) {
            for (Sheet sheet : book) {
                for (Row row : sheet) {
                    // Only rows whose column A cell uses a bold font count as notes; all other
                    // rows are ignored.
                    if (row.getCell(0) != null && book.getFontAt(row.getCell(0).getCellStyle().getFontIndex()).getBold()) {
                        // Notes from several rows of one sheet are joined with | in row order; the
                        // D9 and D10 notes of the cells sheet, for example, become one string.
                        notes.merge(sheet.getSheetName(), row.getCell(0).getStringCellValue().trim(), (a, b) -> a + "|" + b);
                    }
                }
            }
        }
        return notes;
    }

    @Test
    void importsSheetSetsReportToTempSaveAndEndsLog() throws Exception {
        XSSFWorkbook book = new XSSFWorkbook();
        sheet(book, "good", "BUDGET-IMPORT", "T01", OK, false, T01);
        assertEquals(true, run(false, Map.of(), book).get("success"));
        assertEquals("1", value("select fstatus from t_eb_reportprocess where fid = ?", 8801));
        // max(fid) over fid > 0 picks the newest row of the file list.
        assertEquals("5", value("select fstatus from t_eb_exportfilelist where fid = (select max(fid) from t_eb_exportfilelist where fid > ?)", 0));
        // Only Entity, Account and Metric are fixed, so the cube returns the A01 Amount cells that
        // match them; the single value is the 1200.5 from the grid.
        assertEquals("[1200.5]", ShrekOlapServiceHelper.queryCellValues(ModelCacheContext.getOrCreate(8010L).getModelobj(), new Dataset(8031L, "DS_J8"),
                Map.of("Entity", "E0101", "Account", "A01", "Metric", "Amount")).values().toString());
    }

    @Test
    void sheetChecksAreWrittenIntoTheErrorWorkbook() throws Exception {
        XSSFWorkbook book = new XSSFWorkbook();
        // One sheet per check, each differing from a good sheet in one place: the marker, a
        // template number with a trailing space, the read-only template T02, missing page members,
        // or one changed page member.
        sheet(book, "marker", "OTHER", "T01", OK, false, T01);
        sheet(book, "template", "BUDGET-IMPORT", "T01 ", OK, false, T01);
        sheet(book, "readonly", "BUDGET-IMPORT", "T02", OK, false, T01);
        sheet(book, "nopage", "BUDGET-IMPORT", "T01", new String[0], false, T01);
        sheet(book, "unknown", "BUDGET-IMPORT", "T01", new String[]{"E0101", "FY2026", "V99", "Budget"}, false, T01);
        sheet(book, "parent", "BUDGET-IMPORT", "T01", new String[]{"E0101", "Period", "V01", "Budget"}, false, T01);
        sheet(book, "noperm", "BUDGET-IMPORT", "T01", new String[]{"E0101", "FY2026", "V02", "Budget"}, false, T01);
        sheet(book, "version", "BUDGET-IMPORT", "T01", new String[]{"E0101", "FY2026", "V03", "Budget"}, false, T01);
        sheet(book, "scope", "BUDGET-IMPORT", "T01", new String[]{"E02", "FY2026", "V01", "Budget"}, false, T01);
        sheet(book, "submitted", "BUDGET-IMPORT", "T01", new String[]{"E0102", "FY2026", "V01", "Budget"}, false, T01);
        // The E0103 sheet must raise no note, since the expected map below has no entry for it.
        sheet(book, "no report", "BUDGET-IMPORT", "T01", new String[]{"E0103", "FY2026", "V01", "Budget"}, false, T01);
        // A sheet with no cells is refused with the same note as a wrong marker.
        book.createSheet("empty");
        Map<String, Object> result = run(false, Map.of(), book);
        // The error workbook's own file-list row is found by the id the task returns.
        assertEquals("6", value("select fstatus from t_eb_exportfilelist where fid = ?", result.get("errorFileId")));
        // The whole map is compared, so any extra note on a sheet, or any note on the no report
        // sheet, fails the test. The template sheet shows that T01 with a trailing space is not
        // matched to T01.
        assertEquals(Map.ofEntries(Map.entry("empty", "非法的导入模板"), Map.entry("marker", "非法的导入模板"), Map.entry("template", "导入模板中B2单元格的模板编码对应的模板不存在"),
                Map.entry("readonly", "当前模板是只读模板，不允许导入数据。"), Map.entry("nopage", "导入模板中没有填写页面维成员，不允许导入"),
                Map.entry("unknown", "导入模板中的页面维【Version】的维度成员不存在，请检查"), Map.entry("parent", "当前报表页面维存在非明细成员，不允许导入"),
                Map.entry("noperm", "导入模板中的页面维【Version】的维度成员没有编辑权限，请检查"), Map.entry("version", "导入模板中的版本与导入的报表不一致，不允许导入"),
                Map.entry("scope", "当前导入模板的组织与左树选择的组织不一致，无法导入数据。"), Map.entry("submitted", "当前组织对应的报表已经提交，不允许导入")), notes(result));
    }

    @Test
    void refusedCellsAreNotedAndLeftOut() throws Exception {
        XSSFWorkbook book = new XSSFWorkbook();
        // In Excel row 9, the amount 1,5, the impossible date and the value outside the enum are
        // each refused. In row 10 the amount 1e20 is out of range, while the date 2026/4/1 is
        // accepted.
        sheet(book, "cells", "BUDGET-IMPORT", "T01", OK, false, new Object[][]{T01[0], {null, "A01", "1,5", "2026-13-45", "Medium"},
            {null, "A02", 1e20, "2026/4/1", "Low"}});
        // Template T04 has a float area. Its three float members are one outside the float scope,
        // one that does not exist, and one written without the @ separator.
        sheet(book, "float", "BUDGET-IMPORT", "T04", new String[]{"E0103", "FY2026", "V01", "Budget"}, false,
                new Object[][]{{"A1:B3", null, "Amount"}, {"A2", "A01@Revenue", 1}, {null, "A77@Nothing", 2}, {null, "A02 Cost", 3}, {"A3"}});
        Map<String, String> notes = notes(run(false, Map.of(), book));
        // Notes of one row are joined with ; inside one cell, and notes of separate rows are
        // joined with |.
        assertEquals("【D9】单元格只能填入数字，请重新填入;【E9】单元格只能日期类型，如2019/09/10，请重新填入;【F9】单元格只能输入枚举值，请重新填入。|"
                + "【D10】单元格填入的数值超出范围，请重新填入<18的数值。", notes.get("cells"));
        assertEquals("【C9】单元格浮动成员不在浮动范围内，无法导入|【C10】单元格浮动成员不存在，无法导入|【C11】单元格浮动成员格式不正确，请以 编码@名称 格式进行填写",
                notes.get("float"));
        // Querying all StartDate cells of E0101 returns only A02. The refused date of the A01 row
        // is left out, while the valid A02 date is saved even though the amount in the same row
        // was refused.
        assertEquals("{{Entity=E0101, BudgetPeriod=FY2026, Version=V01, DataType=Budget, Account=A02, Metric=StartDate}=2026/4/1}",
                ShrekOlapServiceHelper.queryCellValues(ModelCacheContext.getOrCreate(8010L).getModelobj(), new Dataset(8031L, "DS_J8"),
                        Map.of("Entity", "E0101", "Metric", "StartDate")).toString());
    }

    @Test
    void singleImportChecksTheFileAndTheCurrentReport() throws Exception {
        XSSFWorkbook one = new XSSFWorkbook();
        // Single sheets start the grid one row higher than batch sheets, matching the single
        // import type.
        sheet(one, "r", "BUDGET-IMPORT", "T01", OK, true, T01);
        XSSFWorkbook two = new XSSFWorkbook();
        sheet(two, "r", "BUDGET-IMPORT", "T01", OK, true, T01);
        sheet(two, "s", "BUDGET-IMPORT", "T01", OK, true, T01);
        Map<String, Object> current = Map.of("currentTemplateNumber", "T01", "currentEntityId", "8103");
        // The same workbook passed twice counts as two files.
        assertEquals("不能导入多个模板。", run(true, current, one, one).get("errorMessage"));
        assertEquals("导入模板中有多个页签，无法导入。", run(true, current, two).get("errorMessage"));
        // Only currentTemplateNumber is overridden here, so the entity stays at the default 8102
        // and the template mismatch alone is refused.
        assertEquals("导入模板的预算模板编码与当前报表不一致，请检查。", run(true, Map.of("currentTemplateNumber", "T03"), one).get("errorMessage"));
        // The expected message refuses the report of process 8802 as already submitted.
        assertEquals("当前报表已经提交，不允许导入。", run(true, Map.of("currentTemplateNumber", "T01", "processId", "8802"), one).get("errorMessage"));
        Map<String, Object> other = new HashMap<>(current);
        // The current report's page members differ from the sheet in Entity (E0102 against E0101)
        // and in Version (V02 against V01). Both mismatches end up in one note joined by CR LF,
        // while BudgetPeriod and DataType match.
        other.put("defaultPageDimMap", SerializationUtils.serializeToBase64(new HashMap<>(Map.of("Entity", "E0102", "BudgetPeriod", "FY2026",
                "Version", "V02", "DataType", "Budget"))));
        assertEquals(Map.of("r", "导入模板中的页面维【Organisation】与当前报表不一致，请检查\r\n导入模板中的页面维【Version】与当前报表不一致，请检查"),
                notes(run(true, other, one)));
        // With the matching current context, the same workbook imports.
        assertEquals(true, run(true, current, one).get("success"));
    }

    @Test
    void taskFlowTakesChildrenOfTheCurrentOrganisationOnly() throws Exception {
        XSSFWorkbook book = new XSSFWorkbook();
        sheet(book, "child", "BUDGET-IMPORT", "T01", OK, false, T01);
        sheet(book, "other", "BUDGET-IMPORT", "T01", new String[]{"E02", "FY2026", "V01", "Budget"}, false, T01);
        // Task flow: with processtype task and the two task ids, the E0101 sheet is accepted and
        // only the E02 sheet gets the organisation note.
        Map<String, Object> task = Map.of("processtype", "task", "current_taskp", "8970", "current_task", "8971");
        assertEquals(Map.of("other", "当前导入模板的组织与左树选择的组织不一致，无法导入数据。"), notes(run(false, task, book)));
    }

    @Test
    void secondImportIsRefusedAndTimeoutIsReported() throws Exception {
        XSSFWorkbook book = new XSSFWorkbook();
        sheet(book, "good", "BUDGET-IMPORT", "T01", OK, false, T01);
        CountDownLatch locked = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        // A second thread takes the task's static lock and keeps it until done is counted down, so
        // the import below finds the lock taken.
        new Thread(() -> {
            BgmReportImportDataTask.reentrantLock.lock();
            locked.countDown();
            try {
                done.await();
            } catch (InterruptedException ignored) {
            }
            BgmReportImportDataTask.reentrantLock.unlock();
        }).start();
        // Waiting on locked makes sure the lock is held before run starts, so the busy message is
        // certain.
        locked.await();
        assertEquals("此节点已存在导入数据任务，系统繁忙，请稍后再试。", run(false, Map.of(), book).get("errorMessage"));
        done.countDown();
        XSSFWorkbook late = new XSSFWorkbook();
        // A one-row grid whose amount of 1300 replaces the earlier 1200.5 for A01.
        sheet(late, "late", "BUDGET-IMPORT", "T01", OK, false, new Object[][]{T01[0], {null, "A01", 1300}});
        List<Map<String, Object>> result = new ArrayList<>();
        // The import runs in its own thread so that this thread can hold the ModelCacheContext
        // monitor meanwhile. assertDoesNotThrow returns the result map, and join makes the added
        // entry visible here.
        Thread importer = new Thread(() -> result.add(assertDoesNotThrow(() -> run(false, Map.of("timeout", "1"), late))));
        synchronized (ModelCacheContext.class) {
            // The worker waits for the model cache past the timeout.
            importer.start();
            // The monitor is held for 1500 ms; only after the block exits can the worker go on.
            Thread.sleep(1500);
        }
        importer.join();
        assertEquals("导入数据超时，请重新再试。", result.get(0).get("errorMessage"));
        // The timeout is reported once the worker has ended, so what it saved is already there.
        assertEquals("[1300]", ShrekOlapServiceHelper.queryCellValues(ModelCacheContext.getOrCreate(8010L).getModelobj(), new Dataset(8031L, "DS_J8"),
                Map.of("Entity", "E0101", "Account", "A01", "Metric", "Amount")).values().toString());
    }
}
