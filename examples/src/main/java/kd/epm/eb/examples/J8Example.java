/*
 * Plays the scheduler for BgmReportImportDataTask, importing workbooks into report templates. It
 * registers a form view in the session, builds the task's input map from the arguments, stores
 * each workbook in the temp file cache and passes their URLs as a JSON list. After execute runs
 * under the current request context, it prints the task's custom data and progress, the import
 * log, the model's report processes, the cube cells of an optional dataset, and the bold notes in
 * column A of the error workbook the task points to.
 */
package kd.epm.eb.examples;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.tempfile.TempFileCacheDownloadable;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.form.IFormView;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.cache.PageCache;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.shrek.controller.ShrekOlapServiceHelper;
import kd.epm.eb.formplugin.report.excel.controller.BgmReportImportDataTask;
import kd.epm.eb.spread.report.excel.constant.ReportImportTypeEnum;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * J8: plays the scheduler for an import of workbooks into report templates.
 * Usage: J8Example data.sql single|batch [user=ID] [name=value ...] file.xlsx ...
 * The name=value pairs go into the task's input map (modelId, currentEntityId, currentPeriodId,
 * currentVersionId, currentDataTypeId, currentTemplateNumber, processId, processtype, schemeId,
 * bizRange, current_taskp, current_task, timeout, ...); defaultPageDimMap=Entity:E01;Version:V01 is
 * serialized as the host does. Prints the task's result, the import-log row, the report statuses,
 * the cube cells of dataset=ID (when given) and the notes of the error workbook.
 */
public class J8Example {
    public static void main(String[] args) throws Exception {
        ExampleSupport.runScript(args[0]);
        String pageId = "bgm-import";
        // The view is registered under the same page id later put in the map, so the task can find
        // its page.
        SessionManager.getCurrent().addView(new IFormView(pageId, new PageCache(pageId)));
        Map<String, Object> map = new HashMap<>();
        map.put("pageId", pageId);
        // "single" selects IMPORT_SINGLE; any other mode text selects IMPORT_BATCH, serialized to
        // Base64 as the task expects.
        map.put("importType", SerializationUtils.serializeToBase64("single".equals(args[1])
                ? ReportImportTypeEnum.IMPORT_SINGLE : ReportImportTypeEnum.IMPORT_BATCH));
        List<String> urls = new ArrayList<>();
        for (int i = 2; i < args.length; i++) {
            // Splitting at the first "=" only: an argument without "=" is a file path, anything
            // else a name=value option.
            String[] pair = args[i].split("=", 2);
            if (pair.length == 1) {
                Path file = Paths.get(args[i]);
                // Each file is stored in the temp file cache, and only the URL it returns goes
                // into the task's map.
                urls.add(CacheFactory.getCommonCacheFactory().getTempFileCache()
                        .saveAsUrl(file.getFileName().toString(), Files.newInputStream(file), 3600));
            } else if ("user".equals(pair[0])) {
                // user=ID replaces the request context, which execute reads below; a later user=
                // wins.
                RequestContext.create(Long.parseLong(pair[1]));
            } else if ("defaultPageDimMap".equals(pair[0])) {
                Map<String, String> pageDims = new LinkedHashMap<>();
                for (String dimMember : pair[1].split(";")) {
                    // "Entity:E01;Version:V01" becomes {Entity=E01, Version=V01}, the
                    // LinkedHashMap keeping the given order.
                    pageDims.put(dimMember.split(":")[0], dimMember.split(":")[1]);
                }
                map.put(pair[0], SerializationUtils.serializeToBase64(pageDims));
            } else {
                map.put(pair[0], pair[1]);
            }
        }
        // Put after the loop, so the collected URLs replace any fileUrl given as an option.
        map.put("fileUrl", SerializationUtils.toJsonString(urls));

        BgmReportImportDataTask task = new BgmReportImportDataTask();
        task.execute(RequestContext.get(), map);
        System.out.println("task result: " + task.getCustomData() + " (progress " + task.getProgress() + ": " + task.getProgressDesc() + ")");
        print("import log", "select fid, fstatus, ffilename, ferrormsg from t_eb_exportfilelist");
        // modelId comes from the options; without it the filter parameter is null.
        print("reports", "select fid, fentity, ftemplate, fstatus from t_eb_reportprocess where fmodel = ?", map.get("modelId"));
        if (map.get("dataset") != null) {
            // The dataset option sits in the task's map like any other pair; here it also picks
            // the cube whose cells are printed.
            Long datasetId = Long.valueOf(map.get("dataset").toString());
            DataSet ds = DB.queryDataSet("j8", DBRoute.of("epm"), "select fnumber from t_eb_dataset where fid = ?", new Object[]{datasetId});
            // Takes the fnumber of the first row found for that id.
            Dataset dataset = new Dataset(datasetId, ds.next().getString("fnumber"));
            ShrekOlapServiceHelper.queryCellValues(ModelCacheContext.getOrCreate(Long.valueOf(map.get("modelId").toString())).getModelobj(),
                    dataset, new HashMap<>()).forEach((cell, value) -> System.out.println("cube cell " + cell + " = " + value));
        }
        Object errorFileUrl = task.getCustomData().get("errorFileUrl");
        if (errorFileUrl != null) {
            Map<String, String> query = new HashMap<>();
            // The error file URL carries configKey and id in its query string; they are used to
            // fetch the workbook back from the cache.
            for (String param : new URL(errorFileUrl.toString()).getQuery().split("&")) {
                query.put(param.split("=")[0], param.split("=")[1]);
            }
            // Fetching by key and id needs the downloadable form of the temp file cache.
            TempFileCacheDownloadable files = (TempFileCacheDownloadable) CacheFactory.getCommonCacheFactory().getTempFileCache();
            try (Workbook book = WorkbookFactory.create(files.get(query.get("configKey"), query.get("id")).getInputStream())) {
                for (Sheet sheet : book) {
                    for (org.apache.poi.ss.usermodel.Row row : sheet) {
                        Cell note = row.getCell(0);
                        String text = note == null ? "" : new DataFormatter().formatCellValue(note);
                        // A row is reported only when column A has text in a bold font; row
                        // numbers are printed 1-based.
                        if (!text.isEmpty() && book.getFontAt(note.getCellStyle().getFontIndex()).getBold()) {
                            System.out.println("error workbook [" + sheet.getSheetName() + "] row " + (row.getRowNum() + 1) + ": " + text.trim());
                        }
                    }
                }
            }
        }
    }

    /**
     * Prints one line per row, "title: field=value, ..." in the order of the query's fields;
     * params fill the query's placeholders.
     */
    private static void print(String title, String sql, Object... params) {
        try (DataSet rows = DB.queryDataSet("j8", DBRoute.of("epm"), sql, params)) {
            for (Row row : rows) {
                List<String> values = new ArrayList<>();
                for (String field : rows.getFieldNames()) {
                    values.add(field + "=" + row.get(field));
                }
                System.out.println(title + ": " + String.join(", ", values));
            }
        }
    }
}
