/*
 * Imports budget report data from uploaded Excel workbooks as a background task. The entry method
 * copies the caller's parameters into the form view's show parameters and a page cache, and the
 * small getters read them back from there. A static lock allows one import per JVM. The work runs
 * on a pool thread under a timeout, while an eb_exportfilelist record and a cache heartbeat key
 * track progress and outcome. Each sheet's template, page dimensions, organisation scope and
 * report status are checked, and its values are written into a report plugin's spread model,
 * checked cell by cell and saved. Errors are gathered per workbook and written into that workbook
 * for download.
 */
package kd.epm.eb.formplugin.report.excel.controller;

import com.google.common.collect.Sets;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.tempfile.TempFileCacheDownloadable;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.spread.Spread;
import kd.bos.form.spread.SpreadPostDataInfo;
import kd.bos.form.spread.event.SpreadEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.cache.PageCache;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.MessageHandler;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.eb.business.task.util.DateCheckUtil;
import kd.epm.eb.business.utils.ImportAndExportUtil;
import kd.epm.eb.common.cache.DimMembPermHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.BaseCache;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.constant.BgBaseConstant;
import kd.epm.eb.common.constant.BgConstant;
import kd.epm.eb.common.enums.BgTaskStateEnum;
import kd.epm.eb.common.enums.BgTemplateTypeEnum;
import kd.epm.eb.common.enums.ProcessTypeEnum;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.enums.dimensionEnums.MetricDataTypeEnum;
import kd.epm.eb.common.enums.status.ExportFileStatusEnum;
import kd.epm.eb.common.permission.IMemberPermCache;
import kd.epm.eb.common.permission.MemberPermCacheServiceHelper;
import kd.epm.eb.common.permission.enums.DimMembPermType;
import kd.epm.eb.common.reportprocess.entity.domain.ReportProcess;
import kd.epm.eb.common.reportprocess.entity.request.UpdateRptProcessStatusRequest;
import kd.epm.eb.common.reportprocess.service.impl.ReportProcessAggService;
import kd.epm.eb.common.reportprocess.service.impl.ReportProcessServiceImpl;
import kd.epm.eb.common.reportprocess.utils.ReportProcessUtil;
import kd.epm.eb.common.thread.EpmThreadPools;
import kd.epm.eb.common.utils.ConvertUtils;
import kd.epm.eb.common.utils.DatasetServiceHelper;
import kd.epm.eb.common.utils.DimensionViewServiceHelper;
import kd.epm.eb.common.utils.ExcelUtils;
import kd.epm.eb.common.utils.IDUtils;
import kd.epm.eb.common.utils.ObjectSerialUtil;
import kd.epm.eb.common.utils.Point;
import kd.epm.eb.common.utils.RangeModel;
import kd.epm.eb.common.utils.UserUtils;
import kd.epm.eb.common.utils.cache.Cache;
import kd.epm.eb.ebSpread.domain.view.SpreadSelector;
import kd.epm.eb.formplugin.report.excel.POIDynamicReportProcess;
import kd.epm.eb.formplugin.report.excel.POIFixReportProcess;
import kd.epm.eb.formplugin.report.excel.command.POIExportCommand;
import kd.epm.eb.formplugin.report.excel.dto.ReportImportDataErrorInfo;
import kd.epm.eb.formplugin.report.excel.helper.ExportTemplateHelper;
import kd.epm.eb.formplugin.report.excel.helper.ReportExportHelper;
import kd.epm.eb.formplugin.report.excel.helper.ReportImportDataCheckHelper;
import kd.epm.eb.formplugin.reportscheme.helper.EntityDimPermHelper;
import kd.epm.eb.formplugin.reportscheme.helper.ReportPreparationListHelper;
import kd.epm.eb.formplugin.reportscheme.helper.TemplateEntityPermHelper;
import kd.epm.eb.formplugin.task.command.ListPanelDraw;
import kd.epm.eb.formplugin.template.templateview.FixTemplateProcessHelper;
import kd.epm.eb.spread.adaptor.FixSpreadJsAction;
import kd.epm.eb.spread.adaptor.SpreadJsAction;
import kd.epm.eb.spread.baseplugin.AbstractReportPlugin;
import kd.epm.eb.spread.command.lockcontroller.FixSpreadLockContext;
import kd.epm.eb.spread.command.lockcontroller.ISpreadLockControl;
import kd.epm.eb.spread.command.lockcontroller.lockcell.ActualChangesLeafCellLockController;
import kd.epm.eb.spread.command.lockcontroller.lockcell.AdjustDecomposeCellLockController;
import kd.epm.eb.spread.command.lockcontroller.lockcell.ApproveNeedLockCellController;
import kd.epm.eb.spread.command.lockcontroller.lockcell.DataLockCellLockController;
import kd.epm.eb.spread.command.lockcontroller.lockcell.RollCellLockController;
import kd.epm.eb.spread.command.lockcontroller.lockcell.fix.DimRelationLockController;
import kd.epm.eb.spread.command.lockcontroller.lockcell.fix.FixActualChangesLeafCellLockController;
import kd.epm.eb.spread.command.lockcontroller.lockcell.fix.FixApproveNeedLockCellController;
import kd.epm.eb.spread.command.lockcontroller.lockcell.fix.FixDataLockCellLockController;
import kd.epm.eb.spread.command.lockcontroller.lockcell.fix.FixMetricCellLockController;
import kd.epm.eb.spread.command.lockcontroller.lockcell.fix.FixRollCellLockController;
import kd.epm.eb.spread.command.rangedefined.CellArea;
import kd.epm.eb.spread.command.style.AreasStyle;
import kd.epm.eb.spread.command.stylecontroller.FixSpreadStyleControlContext;
import kd.epm.eb.spread.command.stylecontroller.ISpreadStyleControl;
import kd.epm.eb.spread.command.stylecontroller.styleset.CellMarkerForAdjustDataColorController;
import kd.epm.eb.spread.command.stylecontroller.styleset.fix.FixEnumMetricCellController;
import kd.epm.eb.spread.control.ISpreadContainer;
import kd.epm.eb.spread.control.POISpreadContainer;
import kd.epm.eb.spread.report.excel.constant.ReportImportTypeEnum;
import kd.epm.eb.spread.report.excel.helper.POIHelper;
import kd.epm.eb.spread.template.DefaultTemplateModel;
import kd.epm.eb.spread.template.ITemplateModel;
import kd.epm.eb.spread.template.afix.FixTemplateModel;
import kd.epm.eb.spread.template.afix.multimanager.MultiAreaManager;
import kd.epm.eb.spread.template.afix.multisetting.IMultiAreaSetting;
import kd.epm.eb.spread.template.arearangedim.DefaultRowColDimensionEntry;
import kd.epm.eb.spread.template.dimension.IDimension;
import kd.epm.eb.spread.template.dimension.IDimensionMember;
import kd.epm.eb.spread.template.dimension.PageViewDimMember;
import kd.epm.eb.spread.template.pagedim.IPageDimensionEntry;
import kd.epm.eb.spread.template.partition.IPartitionSetting;
import kd.epm.eb.spread.template.partition.PartitionInfo;
import kd.epm.eb.spread.template.spreadmanager.CellDimMember;
import kd.epm.eb.spread.template.spreadmanager.EbSpreadManager;
import kd.epm.eb.spread.template.spreadmanager.IEbSpreadManager;
import kd.epm.eb.spread.template.spreadmanager.book.IEBook;
import kd.epm.eb.spread.template.spreadmanager.fix.FixSpreadManager;
import kd.epm.eb.spread.template.spreadmanager.sheet.ECell;
import kd.epm.eb.spread.template.spreadmanager.sheet.ISheet;
import kd.epm.eb.spread.template.viewpointdim.IViewPointDimensionEntry;
import kd.epm.eb.spread.utils.AutoFloatHelper;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.lang3.StringUtils;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * One instance serves one import run. The fields hold the run's state, and several of them
 * (template model, spread manager, report plugin, process id, lock ranges) are replaced sheet by
 * sheet, so the methods that read them depend on the order in which importSheetData calls them.
 */
public class BgmReportImportDataTask extends AbstractTask {

    private static final Log log = LogFactory.getLog(BgmReportImportDataTask.class);


    /**
     * Formats the time stored as the value of the importprocess_ heartbeat key in updateCache.
     */
    public SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Overwritten by each call to getProcessType, which returns the value it has just stored; it
     * is empty text when the parameter is absent.
     */
    private String processType;

    /**
     * Both are set by execute(RequestContext, Map) before the import starts. Every parameter
     * getter reads formView's show parameters, so no other method can run on an instance before
     * that entry method.
     */
    private IFormView formView;
    private IPageCache pageCache;

    /**
     * Timeout in seconds for the wait on the worker in execute(). 5 * 60 gives 300 seconds unless
     * the task map carries a timeout entry, whose text must parse as a long.
     */
    private Long timeTout = 5 * 60L;

    /**
     * File-level errors. Any entry marks the run as failed, and the description of the first one
     * becomes the message returned to the caller.
     */
    private List<ReportImportDataErrorInfo> importDataErrorInfos = new ArrayList<>(16);
    /**
     * Sheet-level errors keyed by workbook index (currentWorkbookIndex). Each entry carries its
     * sheet name, which is how importSheetData and showSheetErrorInfo pick out the errors of one
     * sheet.
     */
    private Map<Integer, List<ReportImportDataErrorInfo>> importDataSheetErrorInfosMap = new HashMap<>(16);
    /**
     * Cell-level errors keyed by workbook index. Each carries the zero-based sheet row that
     * showCellErrorInfo writes its message into.
     */
    private Map<Integer, List<ReportImportDataErrorInfo>> importDataCellErrorInfosMap = new HashMap<>(16);
    /**
     * Cell texts that count as empty. The data value loops trim the text before this lookup, but
     * the float-member loop compares it untrimmed, so " - " is skipped as a value but reported as
     * a badly formatted member there.
     */
    private final static Set<String> specialCharacters = Sets.newHashSet(
            "--", "-", "/", "——"
    );

    /**
     * Index of the workbook being imported; every add*ErrorInfo call files its error under it.
     * handleImportData increments it after each workbook, which keeps it equal to the loop index
     * used to read the errors back.
     */
    private Integer currentWorkbookIndex = 0;

    /**
     * Time of the last heartbeat write; null until updateCache first runs.
     */
    private Date lastUpdate;


    @Override
    public MessageHandler getMessageHandle() {
        return null;
    }


    /**
     * 入口
     */
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        // A null map ends the task at once: no lock, no log record and no progress feedback.
        if (map == null) return;

        String pageId = (String) map.get("pageId");
        // The view is the form page that started the import; its page id also keys the page cache
        // created below.
        IFormView view = SessionManager.getCurrent().getView(pageId);

        FormShowParameter formShowParameter = view.getFormShowParameter();
        // Each entry is copied unchanged onto the show parameters, and the private getters later
        // read and convert them, so the keys here must match theirs, for example the lower-case
        // processtype.
        formShowParameter.setCustomParam("importType", map.get("importType"));
        formShowParameter.setCustomParam("currentEntityId", map.get("currentEntityId"));
        formShowParameter.setCustomParam("currentPeriodId", map.get("currentPeriodId"));
        formShowParameter.setCustomParam("currentVersionId", map.get("currentVersionId"));
        formShowParameter.setCustomParam("currentDataTypeId", map.get("currentDataTypeId"));
        formShowParameter.setCustomParam("modelId", map.get("modelId"));
        formShowParameter.setCustomParam("bizRange", map.get("bizRange"));
        formShowParameter.setCustomParam("schemeId", map.get("schemeId"));
        formShowParameter.setCustomParam("currentTemplateNumber", map.get("currentTemplateNumber"));

        formShowParameter.setCustomParam("current_taskp", map.get("current_taskp"));
        formShowParameter.setCustomParam("current_task", map.get("current_task"));
        formShowParameter.setCustomParam("filterCache", map.get("filterCache"));
        formShowParameter.setCustomParam("userRole", map.get("userRole"));
        formShowParameter.setCustomParam("currentEntityViewId", map.get("currentEntityViewId"));
        formShowParameter.setCustomParam("defaultPageDimMap", map.get("defaultPageDimMap"));

        formShowParameter.setCustomParam("processtype", map.get("processtype"));
        formShowParameter.setCustomParam("processId", map.get("processId"));
        formShowParameter.setCustomParam("taskprocessId", map.get("taskprocessId"));

        view.cacheFormShowParameter();

        IPageCache pageCache = new PageCache(pageId);
        // beforeExecute writes errorFileId through this.pageCache, while updateCache and execute
        // read it through formView.getPageCache(). Both are opened for the same page id.
        view.addService(IPageCache.class, pageCache);

        formView = view;
        this.pageCache = pageCache;
        // The upload locations are a JSON list of URLs; getImportStreamFromCache parses them later
        // on the worker thread.
        this.pageCache.put("fileUrl", (String) map.get("fileUrl"));
        Object timeout = map.get("timeout");
        if (timeout != null) {
            // A timeout text that is not a whole number throws NumberFormatException here, before
            // the lock is taken.
            timeTout = Long.valueOf(timeout.toString());
        }
        this.execute();
    }

    private void beforeExecute() {
        // Creates the log record for this run with status IMPORT_ING and a download count of zero.
        // Its id, stored as errorFileId, is what execute and handleImportData later use to set the
        // final status, error message and error file. It runs only after the lock is taken, so a
        // rejected run creates no record.
        DynamicObject dy = BusinessDataServiceHelper.newDynamicObject("eb_exportfilelist");
        String fileName = ResManager.loadKDString("导入日志", "BgmReportImportDataTask_2", "epm-eb-formplugin");
        dy.set("model", getModelId());
        dy.set("fileName", fileName);
        dy.set("creater", UserUtils.getUserId());
        dy.set("createdate", TimeServiceHelper.now());
        dy.set("downloadcount", 0);
        dy.set("status", ExportFileStatusEnum.IMPORT_ING.getIndex());
        dy.set("filetype", '2');
        dy.set("modifier", UserUtils.getUserId());
        dy.set("modifydate", TimeServiceHelper.now());
        Object[] saved = SaveServiceHelper.save(new DynamicObject[]{dy});
        // save returns the stored objects in input order; the first one carries the generated id.
        DynamicObject obj = (DynamicObject) saved[0];
        pageCache.put("errorFileId", obj.getString("id"));
    }

    public void updatePrecent(int process, String message, Map<String, Object> customData) {
        // Progress goes to the scheduler with a message when one is given, otherwise as a bare
        // percentage. Every call also lets updateCache refresh the heartbeat. Callers pass 0 at
        // the start, 100 at the end and a per-row share in between.
        if (StringUtils.isNotEmpty(message)) {
            this.feedbackProgress(process, message, customData);
        } else {
            this.feedbackProgress(process);
        }
        updateCache();
    }

    private void updateCache() {
        // The heartbeat key is importprocess_ plus the log record id, and it holds the last write
        // time for two days. The first call writes at once; after that a write happens only when
        // more than five minutes have passed. Example: first write at 10:00, a call at 10:04
        // writes nothing, and one at 10:05:01 writes and moves lastUpdate to 10:05:01. This keeps
        // the per-cell progress calls in the fixed-template loop from writing the cache every
        // time.
        String exportFileId = formView.getPageCache().get("errorFileId");
        if (lastUpdate == null) {
            lastUpdate = TimeServiceHelper.now();
            Cache.get().set("importprocess_" + exportFileId, simpleDateFormat.format(TimeServiceHelper.now()), 2, TimeUnit.DAYS);
        } else {
            Date nextUpdate = DateUtils.addMinutes(lastUpdate, 5);
            Date now = TimeServiceHelper.now();
            if (nextUpdate.compareTo(now) < 0) {
                Cache.get().set("importprocess_" + exportFileId, simpleDateFormat.format(TimeServiceHelper.now()), 2, TimeUnit.DAYS);
                lastUpdate = now;
            }
        }
    }

    /**
     * Static and fair, so it is shared by every instance in the JVM. execute only calls tryLock(),
     * so a second import that arrives while one holds the lock fails at once with a busy message
     * instead of waiting.
     */
    public static ReentrantLock reentrantLock = new ReentrantLock(true);

    private void execute() {

        // Result sent to the caller: success, and on failure also errorMessage, errorFileUrl and
        // errorFileId.
        Map<String, Object> returnDataMap = new HashMap<>(16);
        boolean isSuccess = true;
        // isSuccess decides the final status of the log record, which is written after the finally
        // block.
        boolean locked = reentrantLock.tryLock();
        try {
            log.info("import start");
            if (!locked) {
                String errorInfo = ResManager.loadKDString(
                        "此节点已存在导入数据任务，系统繁忙，请稍后再试。", "BgmReportImportDataPlugin_001", "epm-eb-formplugin");
                // Thrown inside the try, so the catch below turns it into the failure result.
                // beforeExecute has not run, and when the page cache holds no errorFileId the
                // final record update is skipped.
                throw new KDBizException(errorInfo);
            }
            // The log record must exist before the first updatePrecent, because the heartbeat key
            // is built from its id.
            beforeExecute();
            this.updatePrecent(0, ResManager.loadKDString("任务执行中，请耐心等待", "BgmReportImportDataTask_0", "epm-eb-formplugin"), null);
            // Counted down by the pool thread after the task body returns, whether it succeeded,
            // failed or was cancelled. Only the timeout branch waits on it.
            CountDownLatch workerEnded = new CountDownLatch(1);
            // The body returns an exception instead of throwing it, so the waiting thread can tell
            // an IOException, which becomes the bad-file message, from other failures, which are
            // rethrown as they are. A returned null means the import finished. Errors such as
            // OutOfMemoryError are not caught here. get then throws an ExecutionException whose
            // message is the error's toString, ending for example in "Java heap space", which the
            // catch below recognises.
            FutureTask<Exception> submit = new FutureTask<>(() -> {
                try {
                    this.handleImportData();
                    return null;
                } catch (Exception e1) {
                    return e1;
                }
            });
            // The import itself runs on the shared importDataThreadPool; this thread only waits
            // for it.
            EpmThreadPools.importDataThreadPool.execute(() -> {
                submit.run();
                workerEnded.countDown();
            });
            try {
                // Waits at most timeTout seconds, 300 by default, for the body's result.
                Exception errorInfo = submit.get(timeTout, TimeUnit.SECONDS);
                if (errorInfo != null) {
                    if (errorInfo instanceof IOException) {
                        throw new KDBizException(ResManager.loadKDString("上传的文件格式不正确，请上传excel文件。", "BgmReportImportDataPlugin_51",
                                "epm-eb-formplugin"));
                    } else {
                        throw errorInfo;
                    }
                }
            } catch (TimeoutException e) {
                // cancel(true) interrupts the worker, which stops after the workbook it is on. The
                // lock is kept until it has ended, so no second import runs beside it.
                submit.cancel(true);
                workerEnded.await();
                throw new KDBizException(ResManager.loadKDString("导入数据超时，请重新再试。",
                        "BgmReportImportDataPlugin_002", "epm-eb-formplugin"));
            }

            // The sheet and cell error maps are checked as well, because an entry in either means
            // some data was not imported. A key whose list is empty does not count.
            boolean cellError = false;
            for (Map.Entry<Integer, List<ReportImportDataErrorInfo>> entry : this.importDataCellErrorInfosMap.entrySet()) {
                if (CollectionUtils.isNotEmpty(entry.getValue())) {
                    cellError = true;
                    break;
                }
            }
            boolean sheetError = false;
            for (Map.Entry<Integer, List<ReportImportDataErrorInfo>> entry : this.importDataSheetErrorInfosMap.entrySet()) {
                if (CollectionUtils.isNotEmpty(entry.getValue())) {
                    sheetError = true;
                    break;
                }
            }
            // This branch is reached when no error was recorded, or when the body returned
            // normally after recording file-level errors. When sheet or cell errors exist,
            // handleImportData throws after writing the error files, so that case ends in the
            // catch below instead.
            if (this.importDataErrorInfos.size() <= 0 && !sheetError && !cellError) {
                returnDataMap.put("success", true);
            } else {
                isSuccess = false;
                returnDataMap.put("success", false);
                // File-level errors take precedence over the generic pointer to the error file.
                if (this.importDataErrorInfos.size() > 0) {
                    returnDataMap.put("errorMessage", this.importDataErrorInfos.get(0).getErrorDesc());
                } else {
                    returnDataMap.put("errorMessage", ResManager.loadKDString("导入失败，详情请看错误文件", "BgmReportImportDataTask_4", "epm-eb-formplugin"));
                }
                // Both may be null when no error workbook was written.
                returnDataMap.put("errorFileUrl", this.pageCache.get("errorFileUrl"));
                returnDataMap.put("errorFileId", this.pageCache.get("errorFileId"));
            }
        } catch (Exception e) {
            isSuccess = false;
            log.error(e);
            returnDataMap.clear();
            returnDataMap.put("success", false);
            if (CollectionUtils.isNotEmpty(this.importDataErrorInfos)) {
                returnDataMap.put("errorMessage", this.importDataErrorInfos.get(0).getErrorDesc());
            } else {
                String message = e.getMessage();
                if (StringUtils.isNotEmpty(message) && message.contains("Java heap space")) {
                    message = ResManager.loadKDString("操作失败：内存溢出，请检查配置", "BgmReportImportDataTask_3", "epm-eb-formplugin");
                } else if (StringUtils.isEmpty(message)) {
                    message = ResManager.loadResFormat("导入失败，请联系管理员【%1】", "BgmReportImportDataTask_5",
                            "epm-eb-formplugin", new Object[]{RequestContext.get().getTraceId()});
                }
                returnDataMap.put("errorMessage", message);
            }
            returnDataMap.put("errorFileUrl", this.pageCache.get("errorFileUrl"));
            returnDataMap.put("errorFileId", this.pageCache.get("errorFileId"));
        } catch (OutOfMemoryError error) {
            log.error(error);
            isSuccess = false;
            returnDataMap.clear();
            returnDataMap.put("success", false);
            returnDataMap.put("errorMessage", ResManager.loadKDString("操作失败：内存溢出，请检查配置", "BgmReportImportDataTask_3", "epm-eb-formplugin"));
            returnDataMap.put("errorFileUrl", this.pageCache.get("errorFileUrl"));
            returnDataMap.put("errorFileId", this.pageCache.get("errorFileId"));
        } finally {
            // Only a lock acquired here is released. Calling unlock on a ReentrantLock the thread
            // does not hold throws IllegalMonitorStateException.
            if (locked) {
                reentrantLock.unlock();
            }
        }
        // Runs after the lock is released, so reporting and the record update never hold up
        // another import.
        this.feedbackCustomdata(returnDataMap);
        this.updatePrecent(100, ResManager.loadKDString("执行完成", "BgmReportImportDataTask_1", "epm-eb-formplugin"), null);
        // The final record update sets IMPORT_END on success, or IMPORT_FAIL with the returned
        // error message. It leaves the url and filename written earlier by handleImportData as
        // they are.
        String exportFileId = formView.getPageCache().get("errorFileId");
        if (StringUtils.isNotEmpty(exportFileId)) {
            if (isSuccess) {
                DB.update(BgBaseConstant.epm, "update t_eb_exportfilelist set fmodifydate = ? ,fstatus = ? where fid = ?", new Object[]{TimeServiceHelper.now(), ExportFileStatusEnum.IMPORT_END.getIndex(), IDUtils.toLong(exportFileId)});
            } else {
                DB.update(BgBaseConstant.epm, "update t_eb_exportfilelist set fmodifydate = ? ,fstatus = ? ,ferrormsg = ? where fid = ?", new Object[]{TimeServiceHelper.now(), ExportFileStatusEnum.IMPORT_FAIL.getIndex(), returnDataMap.get("errorMessage"), IDUtils.toLong(exportFileId)});
            }
            // Removed after updatePrecent(100), which may have just refreshed it, so no heartbeat
            // outlives the run.
            Cache.get().remove("importprocess_" + exportFileId);
        }
    }

    private ReportImportTypeEnum getImportType() {
        // No importType parameter means a batch import. Otherwise the value is the enum serialised
        // to Base64 by the caller.
        FormShowParameter formShowParameter = this.formView.getFormShowParameter();
        Object importType = formShowParameter.getCustomParam("importType");
        if (importType == null) {
            return ReportImportTypeEnum.IMPORT_BATCH;
        }
        return (ReportImportTypeEnum) SerializationUtils.deSerializeFromBase64(importType.toString());
    }

    /**
     * This getter and the ones for period, version and data type read the show parameters at each
     * call and convert them with IDUtils.toLong; nothing is cached.
     */
    private Long getCurrentEntityId() {
        FormShowParameter formShowParameter = this.formView.getFormShowParameter();
        Object currentEntityId = formShowParameter.getCustomParam("currentEntityId");
        return IDUtils.toLong(currentEntityId);
    }

    private Long getCurrentPeriodId() {
        FormShowParameter formShowParameter = this.formView.getFormShowParameter();
        Object currentPeriodId = formShowParameter.getCustomParam("currentPeriodId");
        return IDUtils.toLong(currentPeriodId);
    }


    private Long getCurrentVersionId() {
        FormShowParameter formShowParameter = this.formView.getFormShowParameter();
        Object currentVersionId = formShowParameter.getCustomParam("currentVersionId");
        return IDUtils.toLong(currentVersionId);
    }

    private Long getCurrentDataTypeId() {
        FormShowParameter formShowParameter = this.formView.getFormShowParameter();
        Object currentDataTypeId = formShowParameter.getCustomParam("currentDataTypeId");
        return IDUtils.toLong(currentDataTypeId);
    }


    /**
     * Zero means not loaded yet. Once a non-zero model id is read it is kept for the rest of the
     * run. A missing or "0" parameter leaves the field at 0, and then every call reads the
     * parameter again.
     */
    private Long modelId = 0L;

    public Long getModelId() {

        if (modelId != 0L) {
            return modelId;
        }
        Object modelId = this.formView.getFormShowParameter().getCustomParam("modelId");
        if (modelId != null) {
            String modelIdStr = modelId.toString();
            if (StringUtils.isNotEmpty(modelIdStr) && !"0".equals(modelIdStr)) {
                this.modelId = Long.valueOf(modelIdStr);
            }
        }
        return this.modelId;
    }

    private Long getSchemeBizRange() {
        // A missing scheme business range becomes 0; it feeds the report-scheme organisation check
        // in importSheetData.
        Object bizRange = this.formView.getFormShowParameter().getCustomParam("bizRange");
        if (bizRange == null) {
            return 0L;
        }
        return IDUtils.toLong(bizRange);
    }

    private Long getSchemeId() {
        Object schemeId = this.formView.getFormShowParameter().getCustomParam("schemeId");
        if (schemeId == null) {
            return 0L;
        }
        return IDUtils.toLong(schemeId);
    }


    private XSSFWorkbook getXssfWorkBookFromInputStream(InputStream inputStream) throws IOException {
        // The stream is closed whether the workbook is built or creation throws. An IOException
        // passes up through handleImportData to execute, which reports it as a wrong file format.
        try {
            return (XSSFWorkbook) WorkbookFactory.create(inputStream);
        } finally {
            inputStream.close();
        }
    }


    private void handleImportData() throws IOException {
        // Runs on the pool thread. It opens each uploaded workbook in order, imports it, writes an
        // error copy when that workbook collected sheet or cell errors, and throws at the end if
        // any workbook did. In a single import it first checks that one file with one data sheet
        // was uploaded for the current report, and that the report is still open.
        List<InputStream> importStreamFromCache = new ArrayList<>(16);

        // A KDBizException, such as "no file uploaded", is turned into a file-level error and
        // stops the import. Other failures are logged and rethrown, so the import fails with them.
        try {
            importStreamFromCache = this.getImportStreamFromCache(this.pageCache);
        } catch (Exception exception) {
            log.error(exception);
            if (exception instanceof KDBizException) {
                String errorInfo = exception.getMessage();
                this.addErrorInfo(errorInfo);
                return;
            }
            throw exception;
        }

        //单个模板导入时的checker
        XSSFWorkbook singleXssfWorkbook = null;
        // In single mode the first workbook is opened here for the checks. The loop below reuses
        // it because its stream is already closed.
        ReportImportTypeEnum importType = this.getImportType();
        if (ReportImportTypeEnum.IMPORT_SINGLE == importType) {
            // Every stream is closed before returning, since none of them will be read.
            if (importStreamFromCache.size() > 1) {
                String errorInfo = ResManager.loadKDString("不能导入多个模板。", "BgmReportImportDataPlugin_05", "epm-eb-formplugin");
                this.addErrorInfo(errorInfo);
                for (InputStream stream : importStreamFromCache) {
                    stream.close();
                }
                return;
            }
            singleXssfWorkbook = this.getXssfWorkBookFromInputStream(importStreamFromCache.get(0));
            int sheets = singleXssfWorkbook.getNumberOfSheets();
            XSSFSheet sheet1 = singleXssfWorkbook.getSheet(ExportTemplateHelper.dataValidSourceSheetName);
            if (sheet1 != null) {
                // The data-validation source sheet is a helper sheet. When it is present at most
                // three sheets are allowed; without it only one. Example: a workbook with a data
                // sheet and one extra sheet but no validation sheet is rejected.
                if (sheets > 3) {
                    String errorInfo = ResManager.loadKDString("导入模板中有多个页签，无法导入。", "BgmReportImportDataPlugin_06", "epm-eb-formplugin");
                    this.addErrorInfo(errorInfo);
                    return;
                }
            } else {
                if (sheets > 1) {
                    String errorInfo = ResManager.loadKDString("导入模板中有多个页签，无法导入。", "BgmReportImportDataPlugin_07", "epm-eb-formplugin");
                    this.addErrorInfo(errorInfo);
                    return;
                }
            }
            // The checks read the first sheet, so the data sheet must come first in the workbook.
            XSSFSheet sheet = singleXssfWorkbook.getSheetAt(0);
            if (!ReportImportDataCheckHelper.getInstance().checkKingdeeCell(sheet)) {
                String errorInfo = ResManager.loadKDString("非法的导入模板", "BgmReportImportDataPlugin_08", "epm-eb-formplugin");
                this.addErrorInfo(errorInfo);
                return;
            }
            if (!ReportImportDataCheckHelper.getInstance().checkTemplateNumCell(sheet, this.getModelId())) {
                String errorInfo = ResManager.loadKDString("导入模板中B2单元格的模板编码对应的模板不存在", "BgmReportImportDataPlugin_09", "epm-eb-formplugin");
                this.addErrorInfo(errorInfo);
                return;
            }
            // A missing currentTemplateNumber gives empty text, which differs from any template
            // number read from the sheet.
            String currentTemplateNumber = this.getCurrentTemplateNumber();
            String templateNumberFromSheet = ReportImportDataCheckHelper.getInstance().getTemplateNumberFromSheet(sheet);
            if (!StringUtils.equals(currentTemplateNumber, templateNumberFromSheet)) {
                String errorInfo = ResManager.loadKDString("导入模板的预算模板编码与当前报表不一致，请检查。", "BgmReportImportDataPlugin_10", "epm-eb-formplugin");
                this.addErrorInfo(errorInfo);
                return;
            }

            // Uses the report process id passed by the caller. A process that is UNDERWAY or
            // COMPLETED blocks the import.
            if (this.checkCurrentRptStatus(getProcessId())) {
                String errorInfo = ResManager.loadKDString("当前报表已经提交，不允许导入。", "BgmReportImportDataPlugin_11", "epm-eb-formplugin");
                this.addErrorInfo(errorInfo);
                return;
            }
        }

        //导入文档
        int size = importStreamFromCache.size();
        boolean hasErrorInfo = false;
        String url = null;
        String fileName = null;
        for (int i = 0; i < importStreamFromCache.size(); i++) {
            InputStream inputStream = importStreamFromCache.get(i);
            XSSFWorkbook xssfWorkbook;
            // Only the workbook already opened for the single-import checks is reused; every other
            // workbook is opened from its stream here.
            if (i == 0 && singleXssfWorkbook != null) {
                xssfWorkbook = singleXssfWorkbook;
            } else {
                xssfWorkbook = this.getXssfWorkBookFromInputStream(inputStream);
            }
            // index is the workbook index, which the value loops use for the progress share.
            this.importWorkbookData(xssfWorkbook, this.getModelId(), i, size);
            // Read by i, which stays equal to currentWorkbookIndex because both start at 0 and
            // advance together at the end of each pass.
            List<ReportImportDataErrorInfo> cellErrorInfos = importDataCellErrorInfosMap.get(i);
            List<ReportImportDataErrorInfo> sheetErrorInfos = importDataSheetErrorInfosMap.get(i);
            // An error workbook is written only when this workbook collected sheet or cell errors.
            // Its URL is kept in the page cache, and a later failing workbook overwrites it. The
            // workbook is closed after it, or at once when it has no errors.
            if (CollectionUtils.isNotEmpty(cellErrorInfos) || CollectionUtils.isNotEmpty(sheetErrorInfos)) {
                hasErrorInfo = true;
                log.info("bgm:downloaderrorFile");
                try {
                    fileName = ResManager.loadKDString("导入数据-错误日志文件",
                            "BgmReportImportDataPlugin_12", "epm-eb-formplugin");
                    // 172800 is the number of seconds in two days.
                    url = ImportAndExportUtil.writeFile(xssfWorkbook, fileName, 172800);
                    this.pageCache.put("errorFileUrl", url);
                } catch (IOException ex) {
                    log.error(ex);
                    // Rethrown as KDException rather than IOException, so execute reports the
                    // exception's text instead of the bad-file message.
                    throw new KDException(ex.getMessage());
                } finally {
                    try {
                        xssfWorkbook.close();
                    } catch (IOException ex) {
                        log.error(ex);
                    }
                }
            } else {
                xssfWorkbook.close();
            }
            try {
                // Thread.sleep(0) throws InterruptedException when the thread's interrupt flag is
                // set. This is how the cancel(true) issued on timeout stops the loop between
                // workbooks. The flag is restored and the remaining workbooks are left unread.
                Thread.sleep(0);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            this.currentWorkbookIndex += 1;
        }
        // When any workbook had errors, the log record gets IMPORT_FAIL with the last error file
        // written. The exception then makes execute report failure with its text.
        if (hasErrorInfo) {
            String exportFileId = formView.getPageCache().get("errorFileId");
            if (StringUtils.isNotEmpty(exportFileId)) {
                DB.update(BgBaseConstant.epm, "update t_eb_exportfilelist set fmodifydate = ? ,fstatus = ? ,furl =? ,ffilename = ? where fid = ?", new Object[]{TimeServiceHelper.now(), ExportFileStatusEnum.IMPORT_FAIL.getIndex(), url, fileName, IDUtils.toLong(exportFileId)});
            }
            throw new KDBizException(ResManager.loadKDString("导入数据-错误日志文件",
                    "BgmReportImportDataPlugin_13", "epm-eb-formplugin"));
        }
    }

    private boolean checkCurrentRptStatus(Long currentRptId) {
        // Returns true when the report process row exists and its status is COMPLETED or UNDERWAY.
        // No row, for example for a process id of 0, gives false.
        DynamicObject dynamicObject = QueryServiceHelper.queryOne("eb_reportprocess", "status", new QFilter[]{new QFilter("id", "=", currentRptId)});
        if (dynamicObject == null) {
            return false;
        } else {
            String status = dynamicObject.getString("status");
            return BgTaskStateEnum.COMPLETED.getNumber().equals(status) || BgTaskStateEnum.UNDERWAY.getNumber().equals(status);
        }
    }

    private void addErrorInfo(String errorInfo) {
        // File-level errors carry no sheet or position and are never written into a workbook.
        ReportImportDataErrorInfo reportImportDataErrorInfo = new ReportImportDataErrorInfo(ReportImportDataErrorInfo.ErrorLevel.FILE, errorInfo);
        this.importDataErrorInfos.add(reportImportDataErrorInfo);
    }

    private void addCellErrorInfo(String errorInfo, String sheetName, int rowIndex, int colIndex) {
        // The row argument is the zero-based POI row that showCellErrorInfo writes the message
        // into. The column is stored but not used for placement.
        ReportImportDataErrorInfo reportImportDataErrorInfo = new ReportImportDataErrorInfo(ReportImportDataErrorInfo.ErrorLevel.CELL, errorInfo, sheetName, rowIndex, colIndex);
        List<ReportImportDataErrorInfo> reportImportDataErrorInfos = this.importDataCellErrorInfosMap.computeIfAbsent(this.currentWorkbookIndex, t -> new ArrayList<>(16));
        reportImportDataErrorInfos.add(reportImportDataErrorInfo);
    }

    private void addSheetErrorInfo(String errorInfo, String sheetName) {
        // Sheet errors have no position (0, 0); showSheetErrorInfo writes all of a sheet's errors
        // into one merged top row.
        ReportImportDataErrorInfo reportImportDataErrorInfo = new ReportImportDataErrorInfo(ReportImportDataErrorInfo.ErrorLevel.SHEET, errorInfo, sheetName, 0, 0);
        List<ReportImportDataErrorInfo> reportImportDataErrorInfos = this.importDataSheetErrorInfosMap.computeIfAbsent(this.currentWorkbookIndex, t -> new ArrayList<>(16));
        reportImportDataErrorInfos.add(reportImportDataErrorInfo);
    }


    private void showCellErrorInfo(Sheet sheet) {
        // Writes this sheet's cell errors into a new first column. All filled columns move right
        // by one so column A is free for messages. Its width of 25784 is in POI's 1/256-character
        // units, about 100 characters. Each error lands in column A of its own row, and several
        // errors on one row are joined with ';'. A negative row is clamped to 0.
        List<ReportImportDataErrorInfo> workbookErrorInfos = this.importDataCellErrorInfosMap.get(this.currentWorkbookIndex);
        if (CollectionUtils.isEmpty(workbookErrorInfos)) {
            return;
        }
        String currentSheetName = sheet.getSheetName();
        List<ReportImportDataErrorInfo> reportImportDataErrorInfos = new ArrayList<>(16);
        for (ReportImportDataErrorInfo reportImportDataErrorInfo : workbookErrorInfos) {
            String sheetName = reportImportDataErrorInfo.getSheetName();
            if (StringUtils.equals(currentSheetName, sheetName)) {
                reportImportDataErrorInfos.add(reportImportDataErrorInfo);
            }
        }
        if (CollectionUtils.isEmpty(reportImportDataErrorInfos)) {
            return;
        }
        CellStyle cellStyle = createErrorInfoStyle(sheet.getWorkbook());
        sheet.setColumnWidth(0, 25784);
        // The shift runs before the loop, so the markers that were in column A move to B and do
        // not mix with the messages.
        new ExportTemplateHelper().moveRightCol(sheet, 0, POIHelper.getLastFilledColumn(sheet), 1);
        for (ReportImportDataErrorInfo reportImportDataErrorInfo : reportImportDataErrorInfos) {
            int rowIndex = reportImportDataErrorInfo.getRowIndex();
            if (rowIndex < 0) {
                rowIndex = 0;
            }
            Row row = sheet.getRow(rowIndex);
            if (row == null) {
                row = sheet.createRow(rowIndex);
            }
            Cell cell = row.getCell(0);
            if (cell == null) {
                cell = row.createCell(0);
            }
            String value = cell.getStringCellValue();
            String errorDesc = reportImportDataErrorInfo.getErrorDesc();
            if (StringUtils.isNotBlank(value)) {
                cell.setCellValue(String.join(";", value, errorDesc));
            } else {
                cell.setCellValue(errorDesc);
            }
            cell.setCellStyle(cellStyle);
        }
        sheet.showInPane(0, 0);
        // protectSheet(null) removes the sheet's protection, so the marked copy can be edited.
        if (sheet.getProtect()) {
            sheet.protectSheet(null);
        }
    }

    private void showSheetErrorInfo(Sheet sheet) {
        // Writes this sheet's errors into a new merged first row. All rows move down by one. For a
        // sheet with fewer than two rows, row 0 is created first so there is something to move.
        // Row 0 then gets cells up to the last filled column, a merge across them, a height of 800
        // twips (40 points), and one line per error ending with CRLF.
        List<ReportImportDataErrorInfo> workbookErrorInfos = this.importDataSheetErrorInfosMap.get(this.currentWorkbookIndex);
        if (CollectionUtils.isEmpty(workbookErrorInfos)) {
            return;
        }
        String currentSheetName = sheet.getSheetName();
        List<ReportImportDataErrorInfo> reportImportDataErrorInfos = new ArrayList<>(16);
        for (ReportImportDataErrorInfo reportImportDataErrorInfo : workbookErrorInfos) {
            String sheetName = reportImportDataErrorInfo.getSheetName();
            if (StringUtils.equals(currentSheetName, sheetName)) {
                reportImportDataErrorInfos.add(reportImportDataErrorInfo);
            }
        }
        if (CollectionUtils.isEmpty(reportImportDataErrorInfos)) {
            return;
        }
        int lastRowNum = sheet.getLastRowNum();
        if (lastRowNum < 1) {
            Row row = sheet.createRow(0);
            row.createCell(0);
        }
        new ExportTemplateHelper().moveDownRow(sheet, 0, sheet.getLastRowNum(), 1);
        Row row = sheet.getRow(0);
        if (row == null) {
            row = sheet.createRow(0);
        }
        int lastFilledColumn = POIHelper.getLastFilledColumn(sheet);
        for (int i = 0; i < lastFilledColumn; i++) {
            row.createCell(i);
        }
        CellRangeAddress cellAddresses = new CellRangeAddress(0, 0, 0, row.getLastCellNum());
        sheet.addMergedRegion(cellAddresses);
        row.setHeight((short) 800);

        Cell cell = row.getCell(0);
        if (cell == null) {
            cell = row.createCell(0);
        }
        Workbook workbook = sheet.getWorkbook();
        CellStyle cellStyle = createErrorInfoStyle(workbook);
        cell.setCellStyle(cellStyle);
        for (ReportImportDataErrorInfo importDataSheetErrorInfo : reportImportDataErrorInfos) {
            String errorDesc = importDataSheetErrorInfo.getErrorDesc();
            cell.setCellValue(cell.getStringCellValue() + errorDesc + "\r\n");
        }

        sheet.showInPane(0, 0);
    }

    private CellStyle createErrorInfoStyle(Workbook workbook) {
        // Each call adds a new bold red font and style to the workbook. Text wrapping lets
        // multi-line messages show in full.
        CellStyle cellStyle = workbook.createCellStyle();
        Font font = workbook.createFont();
        font.setColor(IndexedColors.RED.index);
        font.setBold(true);
        cellStyle.setFont(font);
        cellStyle.setWrapText(true);
        return cellStyle;
    }

    /**
     * The data-validation source sheet and the float-template description sheet are helper sheets
     * and are never imported. Every other sheet is imported and then annotated: cell errors are
     * written before the sheet error, whose new first row moves the notes down with their rows.
     */
    private void importWorkbookData(XSSFWorkbook xssfWorkbook, Long modelId, int index, int size) {
        for (Sheet sheet : xssfWorkbook) {
            String sheetName = sheet.getSheetName();
            if (ExportTemplateHelper.dataValidSourceSheetName.equals(sheetName) || ExportTemplateHelper.floatTemplateImportDescSheetName.equals(sheetName)) {
                continue;
            }
            // index is the workbook index, not the sheet index, so every sheet of a workbook
            // reports progress within the same share.
            this.importSheetData(sheet, modelId, index, size);
            this.showCellErrorInfo(sheet);
            this.showSheetErrorInfo(sheet);
        }
    }

    private IModelCacheHelper modelCacheHelper = null;

    private IModelCacheHelper getModelCacheHelper(Long modelId) {
        // Built on first use and then returned for any model id, which fits one model per run.
        if (this.modelCacheHelper == null) {
            this.modelCacheHelper = ModelCacheContext.getOrCreate(modelId);
        }
        return this.modelCacheHelper;
    }


    private String getCurrentTemplateNumber() {
        FormShowParameter formShowParameter = this.formView.getFormShowParameter();
        Object currentTemplateNumber = formShowParameter.getCustomParam("currentTemplateNumber");
        if (currentTemplateNumber == null) {
            return "";
        }
        return currentTemplateNumber.toString();
    }

    private String getTaskPack() {
        // This getter and the next three return empty text for a missing parameter. They feed
        // ListPanelDraw in the non-report organisation check.
        FormShowParameter formShowParameter = this.formView.getFormShowParameter();
        Object taskPack = formShowParameter.getCustomParam("current_taskp");
        return taskPack == null ? "" : taskPack + "";
    }

    private String getTask() {
        FormShowParameter formShowParameter = this.formView.getFormShowParameter();
        Object task = formShowParameter.getCustomParam("current_task");
        return task == null ? "" : task + "";
    }

    private String getFilterCache() {
        FormShowParameter formShowParameter = this.formView.getFormShowParameter();
        Object filterCache = formShowParameter.getCustomParam("filterCache");
        return filterCache == null ? "" : filterCache + "";
    }

    private String getUserRole() {
        FormShowParameter formShowParameter = this.formView.getFormShowParameter();
        Object userRole = formShowParameter.getCustomParam("userRole");
        return userRole == null ? "" : userRole + "";
    }


    private Long getCurrentEntityViewId() {
        return IDUtils.toLong(this.formView.getFormShowParameter().getCustomParam("currentEntityViewId"));
    }


    private void updateReportProcessStatus(Long modelId, Long entityId, Long templateId, Long periodId, Long dataTypeId,
                                           Long versionId, Long entityViewId,
                                           BgTaskStateEnum bgTaskStateEnum) {

        // The status is changed only when a report process row exists for all six keys; otherwise
        // nothing happens. Errors are logged and swallowed, so a failed status change never stops
        // the import. importSheetData calls this with TEMPSAVE just before writing values.
        QFilter qFilter = new QFilter("model", "=", modelId);
        qFilter.and("entity", "=", entityId);
        qFilter.and("template", "=", templateId);
        qFilter.and("period", "=", periodId);
        qFilter.and("datatype", "=", dataTypeId);
        qFilter.and("version", "=", versionId);
        try {
            DynamicObject reportProcess = QueryServiceHelper.queryOne("eb_reportprocess", "id", qFilter.toArray());
            if (reportProcess != null) {
                Set<Long> templateIdSet = new HashSet<>();
                templateIdSet.add(templateId);
                UpdateRptProcessStatusRequest updateRptProcessStatusRequest = new UpdateRptProcessStatusRequest(modelId, entityViewId, templateIdSet,
                        entityId, periodId, dataTypeId, versionId, 0L, bgTaskStateEnum);
                ReportProcessAggService.getInstance().updateReportProcessStatus(updateRptProcessStatusRequest);
            }
        } catch (Exception e) {
            log.error("importData updateReportProcessStatus error");
            log.error(e);
        }


    }


    private void importSheetData(Sheet sheet, Long modelId, int index, int size) {
        // Imports one sheet. Checks run in order: template markers, template record, page
        // dimensions, organisation scope, members, then report status. A failing check records an
        // error and returns, though some loops first report every problem they find. Only a sheet
        // with no sheet errors gets TEMPSAVE status and its values written, and it is saved only
        // if the write added no sheet errors.
        if (sheet == null) {
            return;
        }
        String sheetName = sheet.getSheetName();
        int lastRowNum = sheet.getLastRowNum();
        // Fewer than two rows cannot hold the template header, so the sheet is rejected.
        if (lastRowNum < 1) {
            String errorInfo = ResManager.loadKDString("非法的导入模板", "BgmReportImportDataPlugin_14", "epm-eb-formplugin");
            this.addSheetErrorInfo(errorInfo, sheetName);
            return;
        }

        if (!ReportImportDataCheckHelper.getInstance().checkKingdeeCell(sheet)) {
            String errorInfo = ResManager.loadKDString("非法的导入模板", "BgmReportImportDataPlugin_14", "epm-eb-formplugin");
            this.addSheetErrorInfo(errorInfo, sheetName);
            return;
        }
        if (!ReportImportDataCheckHelper.getInstance().checkTemplateNumCell(sheet, modelId)) {
            String errorInfo = ResManager.loadKDString("导入模板中B2单元格的模板编码对应的模板不存在", "BgmReportImportDataPlugin_15", "epm-eb-formplugin");
            this.addSheetErrorInfo(errorInfo, sheetName);
            return;
        }
        ReportImportTypeEnum importType = this.getImportType();
        // The template number is read from the second cell of the first row (B1).
        String templateNumber = this.getTemplateNumberFromSheet(sheet);
        DynamicObject templateDynamicObject = this.getTemplateDynamicObject(templateNumber, modelId);
        // When no template record matches, the sheet is skipped without an error entry.
        if (templateDynamicObject == null) {
            return;
        }
        boolean isreadonly = templateDynamicObject.getBoolean("isreadonly");
        long templateId = templateDynamicObject.getLong("id");
        if (isreadonly) {
            String errorInfo = ResManager.loadKDString("当前模板是只读模板，不允许导入数据。",
                    "BgmReportImportDataPlugin_54", "epm-eb-formplugin");
            this.addSheetErrorInfo(errorInfo, sheetName);
            return;
        }

        // Order matters here. The template model is built first, and the page members are read
        // from the sheet with it. initReportPlugin then replaces currentTemplateModel with one
        // carrying those members and creates the spread manager used by every later step.
        POIExportCommand poiExportCommand = new POIExportCommand(this.formView);
        this.currentTemplateModel = poiExportCommand.buildTemplateModel(templateDynamicObject, this.pageCache, this.getCurrentEntityViewId());
        Map<String, String> pageDimMemberMap = this.getPageDimMemberMap(currentTemplateModel, sheet);
        abstractReportPlugin = this.initReportPlugin(pageDimMemberMap, this.getModelCacheHelper(modelId));
        this.currentEbSpreadManager = abstractReportPlugin.getSpreadManager();
        // A template with page dimensions needs at least one page member filled in on the sheet.
        if (MapUtils.isEmpty(pageDimMemberMap) && CollectionUtils.isNotEmpty(this.currentTemplateModel.getPagemembentry())) {
            String errorInfo = ResManager.loadKDString("导入模板中没有填写页面维成员，不允许导入",
                    "BgmReportImportDataPlugin_16", "epm-eb-formplugin");
            this.addSheetErrorInfo(errorInfo, sheetName);
            return;
        }

        Map<String, Long> dimemsionViews = this.currentEbSpreadManager.getDimemsionViews();
        Long currentEntityViewId = this.getCurrentEntityViewId();
        Long currentEntityId = 0L;


        List<IViewPointDimensionEntry> viewpointmembentry = this.currentTemplateModel.getViewpointmembentry();
        // Hidden (view point) members must be leaf members. A failure is recorded, but the loop
        // goes on so that every such member is reported. An Entity member found here overrides the
        // entity passed by the caller.
        for (IViewPointDimensionEntry viewPointDimensionEntry : viewpointmembentry) {
            IDimensionMember iDimensionMember = viewPointDimensionEntry.getMember();
            IDimension dimension = viewPointDimensionEntry.getDimension();
            Long viewId = dimemsionViews.get(dimension.getNumber());
            Member member = this.getModelCacheHelper(modelId).getMember(dimension.getNumber(), viewId, iDimensionMember.getNumber());
            if (!member.isLeaf()) {
                String errorInfo = ResManager.loadKDString("当前报表隐藏维存在非明细成员，不允许导入",
                        "BgmReportImportDataPlugin_23", "epm-eb-formplugin");
                this.addSheetErrorInfo(errorInfo, sheetName);
            }
            if (SysDimensionEnum.Entity.getNumber().equals(member.getDimension().getNumber())) {
                currentEntityId = member.getId();
            }
        }
        // Without an Entity view point member, the entity chosen by the caller is used.
        if (IDUtils.isEmptyLong(currentEntityId)) {
            currentEntityId = this.getCurrentEntityId();
        }


        String entityNumStr;
        // The organisation scope checks run only in batch imports that have an Entity page member
        // filled in. Other imports compare the sheet's page members with the report's defaults in
        // the else branch below.
        if (MapUtils.isNotEmpty(pageDimMemberMap) && null != (entityNumStr = pageDimMemberMap.get(SysDimensionEnum.Entity.getNumber()))
                && importType == ReportImportTypeEnum.IMPORT_BATCH) {
            Member member = this.getModelCacheHelper(modelId).getMember(SysDimensionEnum.Entity.getNumber(), currentEntityViewId, entityNumStr);
            if (member == null) {
                // Recorded as a file-level error, which stops this sheet but not the others;
                // execute then reports it as the main message.
                this.addErrorInfo(ResManager.loadResFormat("页面维组织成员[%1]不存在。视图id:[%2]",
                        "BgmReportImportDataPlugin_17", "epm-be-formplugin", entityNumStr, dimemsionViews.get(SysDimensionEnum.Entity.getNumber())));
                return;
            }
            String processType = this.getProcessType();
            // In report processes the scope comes from the report scheme; otherwise it comes from
            // the task list and the user's organisation permissions.
            if (StringUtils.equals(processType, ProcessTypeEnum.REPORT.getNumber())) {
                ReportPreparationListHelper reportPreparationListHelper = new ReportPreparationListHelper();
                Set<Long> entityTreeIdSet = reportPreparationListHelper.getEntityTreeIdSet(modelId, this.getSchemeId(), this.getSchemeBizRange(), currentEntityViewId);
                // 过滤出包含模版的树节点
                Set<Long> temp = new HashSet<>(16);
                // A copy of the entity set is passed, so whatever the helper does with it leaves
                // entityTreeIdSet as returned for the emptiness check below.
                temp.addAll(entityTreeIdSet);
                Map<Long, Set<Long>> templateQuoteEntityMap = new HashMap<>(16);
                Set<Long> templateTreeIdSet = reportPreparationListHelper.getTemplateTreeIdSet(modelId, this.getSchemeId(), currentEntityViewId, temp, templateQuoteEntityMap);
                if (CollectionUtils.isEmpty(templateTreeIdSet)) {
                    String errorInfo = ResManager.loadResFormat("当前导入模板的组织与左树选择的组织不一致，无法导入数据。",
                            "BgmReportImportDataPlugin_19", "epm-be-formplugin", entityNumStr);
                    this.addSheetErrorInfo(errorInfo, sheetName);
                    return;
                }
                // The sheet's template must be one of those the helper returned for the tree.
                if (!templateTreeIdSet.contains(templateId)) {
                    String errorInfo = ResManager.loadResFormat("当前导入模板的组织与左树选择的组织不一致，无法导入数据。",
                            "BgmReportImportDataPlugin_19", "epm-be-formplugin", entityNumStr);
                    this.addSheetErrorInfo(errorInfo, sheetName);
                    return;
                }
                if (CollectionUtils.isEmpty(entityTreeIdSet)) {
                    String errorInfo = ResManager.loadResFormat("当前导入模板的组织与左树选择的组织不一致，无法导入数据。",
                            "BgmReportImportDataPlugin_19", "epm-be-formplugin", entityNumStr);
                    this.addSheetErrorInfo(errorInfo, sheetName);
                    return;
                }

                //检查组织范围
                Map<Long, Set<Object>> templateEntityRangeMap = new TemplateEntityPermHelper().getTemplateEntityRangeMap(this.getSchemeId());
                // The range set mixes plain member ids with "orgId#range" texts. A direct id match
                // passes at once. Otherwise each text is split at '#', the org is looked up by id,
                // and its members within that range code are fetched; the entity passes when one
                // of them has its id. Example: "1001#2" expands org 1001 with range code 2.
                Set<Object> objects = templateEntityRangeMap.get(templateId);
                if (CollectionUtils.isEmpty(objects)) {
                    String errorInfo = ResManager.loadResFormat("当前导入模板的组织与左树选择的组织不一致，无法导入数据。",
                            "BgmReportImportDataPlugin_19", "epm-be-formplugin", entityNumStr);
                    this.addSheetErrorInfo(errorInfo, sheetName);
                    return;
                }

                if (!objects.contains(member.getId())) {
                    boolean hasDispatch = false;
                    for (Object object : objects) {
                        if (object instanceof Long) {
                            continue;
                        }
                        if (object instanceof String) {
                            String orgAndRangeStr = object.toString();
                            String[] split = orgAndRangeStr.split("#");
                            Long dispatchOrgId = IDUtils.toLong(split[0]);
                            int dispatchOrgRange = Integer.parseInt(split[1]);
                            Member dispatchOrg = this.getModelCacheHelper(modelId).getMember(SysDimensionEnum.Entity.getNumber(),
                                    this.getCurrentEntityViewId(), dispatchOrgId);
                            List<Member> rangeMembers = this.getModelCacheHelper(modelId).getMember(SysDimensionEnum.Entity.getNumber(), this.getCurrentEntityViewId(), dispatchOrg.getNumber(), dispatchOrgRange);
                            for (Member rangeMember : rangeMembers) {
                                if (IDUtils.equals(rangeMember.getId(), member.getId())) {
                                    hasDispatch = true;
                                    break;
                                }
                            }
                            if (hasDispatch) {
                                break;
                            }
                        }
                    }
                    if (!hasDispatch) {
                        String errorInfo = ResManager.loadResFormat("当前导入模板的组织与左树选择的组织不一致，无法导入数据。",
                                "BgmReportImportDataPlugin_19", "epm-be-formplugin", entityNumStr);
                        this.addSheetErrorInfo(errorInfo, sheetName);
                        return;
                    }
                }

                // The page entity must sit under the entity chosen on the left tree: the parents
                // list returned for it must contain currentEntityId.
                List<Member> parents = this.getModelCacheHelper(modelId).getParents(currentEntityViewId, member, true);
                Set<Long> parentIds = parents.stream().map(BaseCache::getId).collect(Collectors.toSet());
                if (!parentIds.contains(currentEntityId)) {
                    String errorInfo = ResManager.loadResFormat("当前导入模板的组织与左树选择的组织不一致，无法导入数据。",
                            "BgmReportImportDataPlugin_19", "epm-be-formplugin", entityNumStr);
                    this.addSheetErrorInfo(errorInfo, sheetName);
                    return;
                }
            } else {
                // Outside report processes, the page entity must be among the members getChildren
                // returns for the current entity. When the permission helper returns a set, those
                // members are limited to it; null applies no limit. The task list must also hold a
                // row for this template.
                Member currentMember = this.getModelCacheHelper(modelId).getMember(SysDimensionEnum.Entity.getNumber(), currentEntityViewId, currentEntityId);
                List<Member> children = this.getModelCacheHelper(modelId).getChildren(currentMember, true);
                Set<Long> hasPermOrgIdSet = new EntityDimPermHelper().getHasPermOrgIdSet(modelId, this.currentEbSpreadManager.getBusModelid());
                Set<Long> childIds = children.stream().map(BaseCache::getId).collect(Collectors.toSet());
                if (hasPermOrgIdSet != null) {
                    childIds.retainAll(hasPermOrgIdSet);
                }
                ListPanelDraw listPanelDraw = new ListPanelDraw(this.getModelId(), this.getUserRole(),
                        this.getTaskPack(), currentEntityId + "", this.getTask(), this.getFilterCache(), this.formView, true);
                DataSet taskProcessList = listPanelDraw.getTaskProcessList(templateDynamicObject.getLong("id"));
                if (taskProcessList == null || !taskProcessList.hasNext()) {
                    String errorInfo = ResManager.loadResFormat("当前导入模板的组织与左树选择的组织不一致，无法导入数据。",
                            "BgmReportImportDataPlugin_19", "epm-be-formplugin", entityNumStr);
                    this.addSheetErrorInfo(errorInfo, sheetName);
                    // The DataSet is closed on both paths; only its first row was checked.
                    if (taskProcessList != null) {
                        taskProcessList.close();
                    }
                    return;
                }
                taskProcessList.close();
                if (!childIds.contains(member.getId())) {
                    String errorInfo = ResManager.loadResFormat("当前导入模板的组织与左树选择的组织不一致，无法导入数据。",
                            "BgmReportImportDataPlugin_19", "epm-be-formplugin", entityNumStr);
                    this.addSheetErrorInfo(errorInfo, sheetName);
                    return;
                }
            }

        } else {
            // Every page member in the sheet must equal the default page member passed in
            // defaultPageDimMap. Each mismatch is recorded, so all of them are reported. When no
            // defaults were passed, nothing is compared.
            Map<String, String> pageDimMemberMapFromSingle = null;
            FormShowParameter formShowParameter = this.formView.getFormShowParameter();
            Object defaultPageDimMap = formShowParameter.getCustomParam("defaultPageDimMap");
            if (defaultPageDimMap != null) {
                pageDimMemberMapFromSingle = (Map<String, String>) SerializationUtils.deSerializeFromBase64(defaultPageDimMap.toString());
            }
            if (pageDimMemberMapFromSingle != null) {
                for (Map.Entry<String, String> entry : pageDimMemberMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    String defaultMember = pageDimMemberMapFromSingle.get(key);
                    if (!StringUtils.equals(defaultMember, value)) {
                        Dimension dimension = this.getModelCacheHelper(modelId).getDimension(key);
                        String errorInfo = ResManager.loadResFormat("导入模板中的页面维【%1】与当前报表不一致，请检查",
                                "BgmReportImportDataPlugin_21", "epm-eb-formplugin", dimension == null ? key : dimension.getName());
                        this.addSheetErrorInfo(errorInfo, sheetName);
                    }
                }
            }
        }
        Long currentPeriodId = this.getCurrentPeriodId();
        Long currentVersionId = this.getCurrentVersionId();
        Long currentDataTypeId = this.getCurrentDataTypeId();
        Long datasetID = currentTemplateModel.getTemplateBaseInfo().getDatasetID();

        Long entityViewId = this.getCurrentEntityViewId();
        // Checks every page member. It must exist in its dimension's view (the entity in the
        // caller's entity view), the user must have write permission, and it must be a leaf. An
        // Entity member replaces currentEntityId, and DataType and Version members must equal
        // those passed by the caller. A missing member or missing permission skips the remaining
        // checks for that dimension.
        for (Map.Entry<String, String> entry : pageDimMemberMap.entrySet()) {
            String dimNum = entry.getKey();
            String memberNum = entry.getValue();
            Dimension dimension = this.getModelCacheHelper(modelId).getDimension(dimNum);
            Member member = this.getModelCacheHelper(modelId).getMember(dimNum, dimemsionViews.get(dimNum), memberNum);
            if (StringUtils.equals(SysDimensionEnum.Entity.getNumber(), dimNum)) {
                member = this.getModelCacheHelper(modelId).getMember(dimNum, entityViewId, memberNum);
            }
            if (member == null) {
                String errorInfo = ResManager.loadResFormat("导入模板中的页面维【%1】的维度成员不存在，请检查",
                        "BgmReportImportDataPlugin_24", "epm-eb-formplugin", dimension == null ? dimNum : dimension.getName());
                this.addSheetErrorInfo(errorInfo, sheetName);
                continue;
            } else {
                if (!checkDimPermission(datasetID, dimNum, memberNum)) {
                    String errorInfo = ResManager.loadResFormat("导入模板中的页面维【%1】的维度成员没有编辑权限，请检查",
                            "BgmReportImportDataPlugin_25", "epm-eb-formplugin", dimension == null ? dimNum : dimension.getName());
                    this.addSheetErrorInfo(errorInfo, sheetName);
                    continue;
                }
            }
            if (!member.isLeaf()) {
                String errorInfo = ResManager.loadKDString("当前报表页面维存在非明细成员，不允许导入", "BgmReportImportDataPlugin_26", "epm-eb-formplugin");
                this.addSheetErrorInfo(errorInfo, sheetName);
            }
            if (SysDimensionEnum.Entity.getNumber().equals(member.getDimension().getNumber())) {
                currentEntityId = member.getId();
            }
            if (SysDimensionEnum.DataType.getNumber().equals(dimNum)
                    && !currentDataTypeId.equals(member.getId())) {
                String errorInfo = ResManager.loadKDString("导入模板中的数据类型与导入的报表不一致，不允许导入", "BgmReportImportDataPlugin_27", "epm-eb-formplugin");
                this.addSheetErrorInfo(errorInfo, sheetName);
            }
            if (SysDimensionEnum.Version.getNumber().equals(dimNum)
                    && !currentVersionId.equals(member.getId())) {
                String errorInfo = ResManager.loadKDString("导入模板中的版本与导入的报表不一致，不允许导入", "BgmReportImportDataPlugin_28", "epm-eb-formplugin");
                this.addSheetErrorInfo(errorInfo, sheetName);
            }
        }
        // Sheet errors are held per workbook, so they are filtered by sheet name. Any error for
        // this sheet stops it before its report status or data change.
        List<ReportImportDataErrorInfo> reportImportDataErrorInfos = this.importDataSheetErrorInfosMap.get(this.currentWorkbookIndex);
        if (CollectionUtils.isNotEmpty(reportImportDataErrorInfos)) {
            boolean isError = false;
            for (ReportImportDataErrorInfo reportImportDataErrorInfo : reportImportDataErrorInfos) {
                if (StringUtils.equals(reportImportDataErrorInfo.getSheetName(), sheetName)) {
                    isError = true;
                }
            }
            if (isError) {
                return;
            }
        }
        // The report process for this template, entity, period, data type and version decides
        // whether the sheet may still be edited. Its id becomes currentProcessId, which the lock
        // controllers use through getVirtualReportProcessId.
        ReportProcess reportProcess = ReportProcessServiceImpl.getInstance().getReportProcess(modelId, templateId, currentEntityId, currentPeriodId, currentDataTypeId, currentVersionId);
        if (reportProcess != null) {
            currentProcessId = reportProcess.getId();
            String status = reportProcess.getStatus();
            if (BgTaskStateEnum.UNDERWAY.getNumber().equals(status)) {
                String errorInfo = ResManager.loadKDString("当前组织对应的报表已经提交，不允许导入",
                        "BgmReportImportDataPlugin_29", "epm-eb-formplugin");
                this.addSheetErrorInfo(errorInfo, sheetName);
                return;
            }
            if (BgTaskStateEnum.COMPLETED.getNumber().equals(status)) {
                String errorInfo = ResManager.loadKDString("当前组织对应的报表已完成，不允许导入",
                        "BgmReportImportDataPlugin_30", "epm-eb-formplugin");
                this.addSheetErrorInfo(errorInfo, sheetName);
                return;
            }
        } else {
            // Without such a process, the status of the process passed by the caller is checked
            // instead.
            currentProcessId = 0L;
            DynamicObject dynamicObject = QueryServiceHelper.queryOne("eb_reportprocess", "status", new QFilter[]{new QFilter("id", "=", this.getProcessId())});
            if (dynamicObject != null) {
                String status = dynamicObject.getString("status");
                if (BgTaskStateEnum.UNDERWAY.getNumber().equals(status)) {
                    String errorInfo = ResManager.loadKDString("当前组织对应的报表已经提交，不允许导入",
                            "BgmReportImportDataPlugin_31", "epm-eb-formplugin");
                    this.addSheetErrorInfo(errorInfo, sheetName);
                    return;
                }
                if (BgTaskStateEnum.COMPLETED.getNumber().equals(status)) {
                    String errorInfo = ResManager.loadKDString("当前组织对应的报表已完成，不允许导入",
                            "BgmReportImportDataPlugin_32", "epm-eb-formplugin");
                    this.addSheetErrorInfo(errorInfo, sheetName);
                    return;
                }
            }
        }

        // The status is set to TEMPSAVE before the values are written, so it is set even when the
        // write then records errors for this sheet.
        this.updateReportProcessStatus(modelId, currentEntityId, templateId,
                this.getCurrentPeriodId(), this.getCurrentDataTypeId(), this.getCurrentVersionId(),
                this.getCurrentEntityViewId(), BgTaskStateEnum.TEMPSAVE);

        // Fixed templates are written area by area through the plugin's spread container; dynamic
        // ones through the single sheet of the spread manager. Afterwards the lock ranges in
        // areasStyles are cleared so the next sheet builds its own.
        if (currentTemplateModel instanceof FixTemplateModel) {
            this.updateFixReportCellValue(this.abstractReportPlugin.getspreadContainer(), sheet, index, size);
        } else {
            this.updateDynamicReportCellValue(sheet, index, size);
            this.areasStyles = null;
        }

        // Only sheet errors added during the write block the save. Cells that failed a cell check
        // have already been emptied in the model, and the rest of the sheet is saved.
        List<ReportImportDataErrorInfo> errorInfosAfterWrite = this.importDataSheetErrorInfosMap.get(this.currentWorkbookIndex);
        if (CollectionUtils.isNotEmpty(errorInfosAfterWrite)) {
            boolean flag = false;
            for (ReportImportDataErrorInfo reportImportDataErrorInfo : errorInfosAfterWrite) {
                if (StringUtils.equals(sheetName, reportImportDataErrorInfo.getSheetName())) {
                    flag = true;
                }
            }
            if (flag) {
                return;
            }
        }

        saveReportData(abstractReportPlugin);
    }

    protected boolean checkMetricDataType(String dataUnit, String sheetName,
                                          String metricDataType, String metricMember, Object value, int x, int y) {
        // Returns true for a value that fits the metric's data type, or for a type with no check.
        // Rate, currency and non-monetary metrics must be numbers, dates must match a date
        // pattern, and enums must be one of the metric's enum names. Callers pass the type as an
        // Integer joined with "", so a metric missing from the type map arrives as the text
        // "null", matches no type and passes.
        if (metricDataType != null) {
            if (MetricDataTypeEnum.RATE.getIndex().equals(metricDataType)
                    || MetricDataTypeEnum.CURRENCY.getIndex().equals(metricDataType)
                    || MetricDataTypeEnum.NONMONETARY.getIndex().equals(metricDataType)) {
                return checkDataIsDouble(dataUnit, sheetName, value, x, y);
            } else if (MetricDataTypeEnum.DATE.getIndex().equals(metricDataType)) {
                return checkDataIsDate(sheetName, value, x, y);
            } else if (MetricDataTypeEnum.ENUM.getIndex().equals(metricDataType)) {
                return checkEnumValueIsValid(sheetName, metricMember, String.valueOf(value), x, y);
            }
        } else {
            return false;
        }
        return true;
    }

    protected boolean checkDataIsDouble(String dataUnit, String sheetName, Object value, int x, int y) {
        // Empty input fails without a cell error. The text is first parsed by BigDecimal, so a
        // non-number throws and gets its error in the catch. Its toString must then match the
        // plain-decimal pattern, either as it is or with ".0" appended. "-3.50" and "0.5" match
        // directly and "12" matches as "12.0", while "1E+20" matches neither and is refused.
        if (value == null || "".equals(value.toString())) {
            return false;
        }
        BigDecimal tmpValue = null;
        try {
            Pattern numberPattern = Pattern.compile("^-?([1-9]\\d*\\.\\d*|0\\.\\d*[1-9]\\d*|0?\\.0+|0)$");
            value = new BigDecimal(value.toString());
            boolean isDouble = numberPattern.matcher(value.toString()).find();
            if (!isDouble) {
                isDouble = numberPattern.matcher(value + ".0").find();
                if (!isDouble) {
                    this.addCellErrorInfo(ResManager.loadResFormat("【%1】单元格只能填入数字，请重新填入。",
                            "BgmReportImportDataPlugin_33", "epm-eb-business", ExcelUtils.xy2Pos(x, y)), sheetName, y, x);
                    return false;
                }
            }
            BigDecimal unit = null;
            // A data unit n scales the value by 10 to the power n before the range check. Example:
            // unit "4" and value 12.5 give 125000, which must lie between BgConstant.MIN_VALUE and
            // MAX_VALUE. A unit text that is not an integer throws and is reported as a
            // non-number.
            if (StringUtils.isNotEmpty(dataUnit) && !"0".equals(dataUnit)) {
                unit = BigDecimal.TEN.pow(Integer.parseInt(dataUnit));
            }
            if (unit == null) {
                tmpValue = new BigDecimal(String.valueOf(value));
            } else {
                tmpValue = new BigDecimal(String.valueOf(value)).multiply(unit);
            }
            if (tmpValue.compareTo(BgConstant.MAX_VALUE) <= 0 && tmpValue.compareTo(BgConstant.MIN_VALUE) >= 0) {
                return true;
            } else {
                this.addCellErrorInfo(ResManager.loadResFormat("【%1】单元格填入的数值超出范围，请重新填入<18的数值。",
                        "BgmReportImportDataPlugin_34", "epm-eb-business", ExcelUtils.xy2Pos(x, y)), sheetName, y, x);
                return false;
            }
        } catch (Exception ex) {
            this.addCellErrorInfo(ResManager.loadResFormat("【%1】单元格只能填入数字，请重新填入",
                    "BgmReportImportDataPlugin_35", "epm-eb-business", ExcelUtils.xy2Pos(x, y)), sheetName, y, x);
            return false;
        }
    }


    protected boolean checkDataIsDate(String sheetName, Object value, int x, int y) {
        // Text starting with /OADate passes at once. Otherwise the text must be a legal date in
        // one of the listed patterns, each tried with the text's own length.
        String values = String.valueOf(value);
        if (values.startsWith("/OADate")) {
            return true;
        }
        if (!DateCheckUtil.isLegalDate(value.toString().length(), value.toString(), "yyyy/MM/dd")
                && !DateCheckUtil.isLegalDate(value.toString().length(), value.toString(), "yyyy-MM-dd")
                && !DateCheckUtil.isLegalDate(value.toString().length(), value.toString(), "YYYY/M/d")
                && !DateCheckUtil.isLegalDate(value.toString().length(), value.toString(), "YYYY/M/dd")
                && !DateCheckUtil.isLegalDate(value.toString().length(), value.toString(), "YYYY/MM/d")
                && !DateCheckUtil.isLegalDate(value.toString().length(), value.toString(), "YYYY-M-d")
                && !DateCheckUtil.isLegalDate(value.toString().length(), value.toString(), "YYYY-MM-d")
                && !DateCheckUtil.isLegalDate(value.toString().length(), value.toString(), "YYYY-M-dd")
        ) {
            this.addCellErrorInfo(ResManager.loadResFormat("【%1】单元格只能日期类型，如2019/09/10，请重新填入",
                    "BgmReportImportDataPlugin_36", "epm-eb-business", ExcelUtils.xy2Pos(x, y)), sheetName, y, x);
            return false;
        }
        return true;
    }

    protected boolean checkEnumValueIsValid(String sheetName, String metricMember, String enumValue, int x, int y) {
        // The value must match one of the metric's enum names exactly; a metric with no enum
        // entries rejects every value.
        Map<String, Set<String>> map = this.getValidEnumValuesMap();
        Set<String> valueSet = map.get(metricMember);
        if (valueSet == null || !valueSet.contains(enumValue)) {
            this.addCellErrorInfo(ResManager.loadResFormat("【%1】单元格只能输入枚举值，请重新填入。",
                    "BgmReportImportDataPlugin_37", "epm-eb-business", ExcelUtils.xy2Pos(x, y)), sheetName, y, x);
            return false;
        }
        return true;
    }

    private Map<String, Set<String>> validEnumValuesMap = null;

    protected Map<String, Set<String>> getValidEnumValuesMap() {
        // Loaded once per run: one query for the model's enum metrics, returning one row per enum
        // entry, grouped into a map from metric number to its set of enum names.
        if (this.validEnumValuesMap == null) {
            this.validEnumValuesMap = new HashMap<>(16);
            QFilter q1 = new QFilter("model", "=", this.getModelId());
            QFilter q2 = new QFilter("datatype", "=", MetricDataTypeEnum.ENUM.getIndex());
            DynamicObjectCollection docs = QueryServiceHelper.query("epm_metricmembertree",
                    "number,enumentryentity.enumname",
                    new QFilter[]{q1, q2});
            if (docs != null) {
                String memNumber = null;
                String enumName = null;
                for (DynamicObject dynamicObject : docs) {
                    memNumber = dynamicObject.getString("number");
                    enumName = dynamicObject.getString("enumentryentity.enumname");
                    Set<String> enumNames = this.validEnumValuesMap.get(memNumber);
                    if (enumNames == null) {
                        enumNames = new HashSet<>(16);
                        this.validEnumValuesMap.put(memNumber, enumNames);
                    }
                    enumNames.add(enumName);
                }
            }
        }
        return this.validEnumValuesMap;
    }

    private void saveReportData(AbstractReportPlugin abstractReportPlugin) {

        // The flag is stored in the shared page cache before the plugin saves the data held in its
        // spread model.
        this.pageCache.put("isFromItemClickSave", "false");

        long startTime = System.currentTimeMillis();
        abstractReportPlugin.beginSaveReportData();
        log.info("saveReportData 保存数据耗时：{}", (System.currentTimeMillis() - startTime));
    }

    /*
     * 检查浮动区域的行是否只有一行数据
     * */
    private boolean checkLeafFloatAreaRowIsOnlyOne(Sheet sheet,
                                                   List<MultiAreaManager> multiAreaManager,
                                                   ExportTemplateHelper exportTemplateHelper,
                                                   Map<Integer, String> areaPosMap,
                                                   Map<Integer, Map<String, String>> floatAreaMapMap) {

        // Besides the check, this loop fills areaPosMap (area index to area range text) and
        // floatAreaMapMap (area index to each float region's first position and last position),
        // which updateFixReportCellValue reads later. A float region with rangeType "0" whose
        // first and last positions are equal has a single row; it stops the sheet with an error
        // and ends the loop.
        for (int i = 0; i < multiAreaManager.size(); i++) {
            MultiAreaManager areaManager = multiAreaManager.get(i);
            RangeModel areaRange = areaManager.getAreaRange();
            areaPosMap.put(i, areaRange.toString());

            Map<String, List<ECell>> floatAreaMapCells = exportTemplateHelper.getFloatAreaCellsList(areaManager);
            Map<String, String> floatAreaPos = exportTemplateHelper.getFloatAreaPos(floatAreaMapCells, areaManager.getValueAreaStart());
            floatAreaMapMap.put(i, floatAreaPos);


            for (Map.Entry<String, List<ECell>> entry : floatAreaMapCells.entrySet()) {
                List<ECell> eCellList = entry.getValue();
                String floatAreaFirstPos = exportTemplateHelper.getFloatAreaFirstPos(eCellList, areaManager.getValueAreaStart());
                String floatAreaLastPos = exportTemplateHelper.getFloatAreaLastPos(eCellList, areaManager.getValueAreaStart());
                ECell eCell = eCellList.get(0);
                Object rangeType = eCell.getUserObject("rangeType");
                if (rangeType != null) {
                    if (StringUtils.equals(rangeType.toString(), "0")
                            && StringUtils.equals(floatAreaFirstPos, floatAreaLastPos)) {
                        String errorInfo = ResManager.loadResFormat("浮动模板【%1】的每个明细浮动区域范围至少有两行才允许导入，请修改模板后导入。",
                                "BgmReportImportDataPlugin_38",
                                "epm-eb-formplugin",
                                new Object[]{currentTemplateModel.getTemplateBaseInfo().getName()});
                        this.addSheetErrorInfo(errorInfo, sheet.getSheetName());
                        return true;
                    }
                }

            }
        }
        return false;
    }

    /**
     * 取数据区域隐藏维中的指标成员
     */
    private Member getAreaHiddenMetricMember(MultiAreaManager areaManager, Map<String, Long> dimemsionViews) {
        // Returns the Metric member fixed in the area's own page view dimensions, looked up in the
        // metric view, or null when the area fixes none.
        Map<String, PageViewDimMember> areaPageViewDims = areaManager.getAreaPageViewDims();
        if (areaPageViewDims != null) {
            PageViewDimMember pageViewDimMember = areaPageViewDims.get(SysDimensionEnum.Metric.getNumber());
            if (pageViewDimMember != null) {
                Long metricViewId = dimemsionViews.get(SysDimensionEnum.Metric.getNumber());
                return this.getModelCacheHelper(this.getModelId())
                        .getMember(SysDimensionEnum.Metric.getNumber(), metricViewId, pageViewDimMember.getNumber());
            }
        }
        return null;
    }


    private Member getPageViewMetricMember(Map<String, Long> dimemsionViews) {
        // Returns the Metric member fixed in the template's page view dimensions, looked up in the
        // metric view, or null.
        Map<String, PageViewDimMember> pageViewDims = this.currentEbSpreadManager.getPageViewDims();
        if (pageViewDims != null) {
            PageViewDimMember pageViewDimMember = pageViewDims.get(SysDimensionEnum.Metric.getNumber());
            if (pageViewDimMember != null) {
                String number = pageViewDimMember.getNumber();
                Long metricViewId = dimemsionViews.get(SysDimensionEnum.Metric.getNumber());
                return this.getModelCacheHelper(this.getModelId())
                        .getMember(SysDimensionEnum.Metric.getNumber(), metricViewId, number);
            }
        }
        return null;
    }

    private boolean checkAreaHiddenDimPerm(Sheet sheet, IMultiAreaSetting setting, Long datasetID, Map<String, Long> dimemsionViews, String areaRangePos) {
        // Every hidden member of the area is checked, so each missing write permission is
        // reported. A single one makes the caller stop the sheet.
        boolean flag = false;
        List<IViewPointDimensionEntry> areaViewpointmembentry = setting.getAreaViewpointmembentry();
        for (IViewPointDimensionEntry viewPointDimensionEntry : areaViewpointmembentry) {
            IDimension dimension = viewPointDimensionEntry.getDimension();
            IDimensionMember member = viewPointDimensionEntry.getMember();
            if (!this.checkDimPermission(datasetID, dimension.getNumber(), member.getNumber())) {
                flag = true;
                Long viewId = dimemsionViews.get(dimension.getNumber());
                Member cachedMember = this.getModelCacheHelper(this.getModelId()).getMember(dimension.getNumber(), viewId, member.getNumber());
                this.addSheetErrorInfo(ResManager.loadResFormat("【%1】数据区域隐藏维存在没有编辑权限的成员【%2】不存在，无法导入",
                        "BgmReportImportDataPlugin_40", "epm-eb-formplugin", areaRangePos, cachedMember == null ? member.getNumber() : cachedMember.getName()), sheet.getSheetName());
            }
        }
        return !flag;
    }

    /**
     * 处理固定模板
     */
    public void updateFixReportCellValue(ISpreadContainer spreadContainer, Sheet sheet, int sheetindex, int size) {
        // Imports one fixed-template sheet area by area, in three passes. Float members read from
        // the sheet are inserted into the area. Data cells are matched to row and column members
        // and written into the spread model. The model's cells are then checked and emptied where
        // a rule fails. The export puts rowOffset header rows above the template and one marker
        // column before it, so template row r and column c sit at sheet row r + rowOffset +
        // yOffset and column c + 1.
        Long datasetID = this.currentTemplateModel.getTemplateBaseInfo().getDatasetID();
        Map<String, Long> dimemsionViews = this.currentEbSpreadManager.getDimemsionViews();

        Member metricMember = null;
        //从页面维度中获取指标
        Member pageViewMetricMember = this.getPageViewMetricMember(dimemsionViews);
        if (pageViewMetricMember != null) {
            metricMember = pageViewMetricMember;
        }

        List<MultiAreaManager> multiAreaManager = this.currentEbSpreadManager.getMultiAreaManager();
        //区域序号对应的区域范围
        Map<Integer, String> areaPosMap = new HashMap<>(16);
        ExportTemplateHelper exportTemplateHelper = new ExportTemplateHelper();
        Map<Integer, Map<String, String>> floatAreaMapMap = new LinkedHashMap<>(16);

        // Also fills areaPosMap and floatAreaMapMap, which the area loop needs.
        boolean isOnlyOne = this.checkLeafFloatAreaRowIsOnlyOne(sheet, multiAreaManager, exportTemplateHelper, areaPosMap, floatAreaMapMap);
        if (isOnlyOne) {
            return;
        }
        FixSpreadJsAction action = new FixSpreadJsAction(this.abstractReportPlugin, this.getSpreadKey());

        Spread spread = new Spread();
        AutoFloatHelper autoFloatHelper = new AutoFloatHelper(this.formView, this.currentEbSpreadManager, spreadContainer, true);


        //区域重叠方式
        String areaOverlap = FixTemplateProcessHelper.checkRowColOverlapOnAreas(this.currentTemplateModel.getAreaRanges());

        // Number of rows the export places above the template, which depends on whether this is a
        // single or a batch import.
        int rowOffset = exportTemplateHelper.getTemplateRowOffset(this.currentTemplateModel, this.getImportType() == ReportImportTypeEnum.IMPORT_SINGLE);
        // The export adds one marker column before the template.
        int colOffset = 1;

        // Position of the area in getMultiAreaManager. It matches the index used for areaPosMap,
        // floatAreaMapMap and getAreaRanges.
        int index = 0;
        for (MultiAreaManager areaManager : multiAreaManager) {
            if (metricMember == null) {
                Member areaHiddenMetricMember = this.getAreaHiddenMetricMember(areaManager, dimemsionViews);
                if (areaHiddenMetricMember != null) {
                    metricMember = areaHiddenMetricMember;
                }
            }
            String areaRangePos = areaPosMap.get(index);
            IMultiAreaSetting setting = this.currentTemplateModel.getAreaRanges().get(index);
            boolean checkAreaHiddenDimPerm = checkAreaHiddenDimPerm(sheet, setting, datasetID, dimemsionViews, areaRangePos);
            if (!checkAreaHiddenDimPerm) {
                //区域隐藏维的权限校验
                return;
            }
            RangeModel areaRange = areaManager.getAreaRange();
            MultiAreaManager.ValueArea valueAreaStart = areaManager.getValueAreaStart();
            int data_col_start = valueAreaStart.getData_col_start();
            int data_row_start = valueAreaStart.getData_row_start();
            int row_start = valueAreaStart.getRow_start();
            int col_start = valueAreaStart.getCol_start();

            //模板区域起始行在工作表中的位置
            int defaultAreaRowStartIndex = areaManager.getAreaRange().getY_start() + rowOffset;
            int floatAreaRowStartInSheet = this.getFloatAreaRowStartInSheet(this.currentEbSpreadManager, sheet, areaRangePos);
            if (floatAreaRowStartInSheet == -1) {
                //没有浮动行不处理
                floatAreaRowStartInSheet = defaultAreaRowStartIndex;
            } else if (floatAreaRowStartInSheet == -2) {
                String errorInfo = ResManager.loadResFormat("没有匹配到数据区域【%1】", "BgmReportImportDataPlugin_39", "epm-eb-formplugin", areaRangePos);
                this.addSheetErrorInfo(errorInfo, sheet.getSheetName());
                return;
            }
            //工作表的偏移
            int yOffset = floatAreaRowStartInSheet - defaultAreaRowStartIndex;


            Map<Integer, Integer> floatAreaRowMap = null;
            //存储浮动成员表 col,(row,member)
            Map<Integer, Map<Integer, Member>> floatMemberIndexMap = new LinkedHashMap<>(16);
            // floatonWhere is -1 for an area without float; float members are read only for
            // floating areas.
            if (areaManager.getFloatonWhere() != -1) {
                Map<Integer, String> floatColDimMap = exportTemplateHelper.getFloatColDimMap(areaManager);
                Map<String, String> map = floatAreaMapMap.get(index);
                floatAreaRowMap = new LinkedHashMap<>(16);
                // Each entry is one float region of the area, keyed by its first template position
                // and mapped to its last.
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String floatFirstPos = entry.getKey();
                    String floatLastPos = entry.getValue();

                    Point firstPoint = ExcelUtils.pos2Point(floatFirstPos);
                    Point lastPoint = ExcelUtils.pos2Point(floatLastPos);

                    int rowMove = 0;
                    int lastRowNum = sheet.getLastRowNum();
                    // Default sheet rows for the region, used when no marker is found for it
                    // below.
                    int excelFloatAreaFirstRow = firstPoint.y + rowOffset + yOffset;
                    int excelFloatAreaLastRow = lastPoint.y + rowOffset + yOffset;
                    int excelFloatAreaFirstCol = firstPoint.x + colOffset;
                    int excelFloatAreaLastCol = lastPoint.x + colOffset;
                    boolean firstFlag = false;
                    boolean lastFlag = false;
                    //按首列标记定位浮动区域的首行和末行
                    for (int i = rowOffset; i <= lastRowNum; i++) {
                        Row row = sheet.getRow(i);
                        if (row == null) {
                            continue;
                        }
                        Cell cell = row.getCell(0);
                        if (cell == null) {
                            continue;
                        }
                        String value = cell.getStringCellValue();
                        if (StringUtils.isBlank(value)) {
                            continue;
                        }
                        String[] split = value.split(";");
                        for (String s : split) {
                            if (!firstFlag && StringUtils.equals(floatFirstPos, s)) {
                                firstFlag = true;
                                excelFloatAreaFirstRow = row.getRowNum();
                                if (!StringUtils.equals(floatFirstPos, floatLastPos)) {
                                    break;
                                }
                            }
                            if (!lastFlag && StringUtils.equals(floatLastPos, s)) {
                                lastFlag = true;
                                excelFloatAreaLastRow = row.getRowNum();
                                if (!StringUtils.equals(floatFirstPos, floatLastPos)) {
                                    break;
                                }
                            }
                        }
                        if (firstFlag && lastFlag) {
                            break;
                        }
                    }
                    //需要保存导入的映射关系
                    if (floatAreaRowMap != null && floatAreaRowMap.size() > 0) {
                        for (Map.Entry<Integer, Integer> integerIntegerEntry : floatAreaRowMap.entrySet()) {
                            Integer lastExcelFloatRow = integerIntegerEntry.getValue();
                            if (excelFloatAreaFirstRow > lastExcelFloatRow) {
                                rowMove++;
                            }
                        }
                    }
                    // Stores this region's sheet rows for the rowMove counts of later regions and
                    // of the data rows.
                    floatAreaRowMap.put(excelFloatAreaFirstRow, excelFloatAreaLastRow);
                    //从定位的第一行开始找浮动维

                    for (int i = excelFloatAreaFirstRow; i <= excelFloatAreaLastRow; i++) {
                        // Model row for sheet row i. Example: rowOffset 5, yOffset 0, rowMove 1
                        // and i = 16 give maRow 12.
                        int maRow = i - rowOffset - yOffset + rowMove;
                        Row row = sheet.getRow(i);
                        for (int j = excelFloatAreaFirstCol; j <= excelFloatAreaLastCol; j++) {
                            int maCol = j - colOffset;
                            if (row == null) {
                                //浮动数据可能需要填充空的
                                insertEmptyFloatMember(areaManager, maRow, maCol, autoFloatHelper);
                                continue;
                            }
                            // The float dimension of this column, keyed by the column's place in
                            // the area.
                            String floatDimNum = floatColDimMap.get(j - colOffset - col_start);
                            Cell cell = row.getCell(j);
                            if (cell == null) {
                                insertEmptyFloatMember(areaManager, maRow, maCol, autoFloatHelper);
                                continue;
                            }
                            Object cellValue = POIHelper.getCellValue(cell);

                            if (cellValue == null
                                    || StringUtils.isBlank(cellValue.toString())) {
                                insertEmptyFloatMember(areaManager, maRow, maCol, autoFloatHelper);
                                continue;
                            }
                            String valueStr = cellValue.toString();
                            if (specialCharacters.contains(valueStr)) {
                                insertEmptyFloatMember(areaManager, maRow, maCol, autoFloatHelper);
                                continue;
                            }
                            //按 编码@名称 拆分，取成员编码
                            String[] split = valueStr.split("@");
                            // A value must be exactly code@name; any other shape is a cell error,
                            // and the row keeps an empty member. Only the code before '@' is used
                            // for the lookup.
                            if (split.length != 2) {
                                String errorInfo = ResManager.loadResFormat("【%1】单元格浮动成员格式不正确，请以 编码@名称 格式进行填写",
                                        "BgmReportImportDataPlugin_41", "epm-eb-formplugin",
                                        ExcelUtils.xy2Pos(cell.getColumnIndex() + 1, cell.getRowIndex()));
                                this.addCellErrorInfo(errorInfo, sheet.getSheetName(), cell.getRowIndex(), cell.getColumnIndex() + 1);
                                insertEmptyFloatMember(areaManager, maRow, maCol, autoFloatHelper);
                                continue;
                            }
                            String memberNum = split[0];
                            Long viewId = dimemsionViews.get(floatDimNum);
                            Member member = this.getModelCacheHelper(modelId).getMember(floatDimNum, viewId, memberNum);
                            if (member == null) {
                                this.addCellErrorInfo(ResManager.loadResFormat("【%1】单元格浮动成员不存在，无法导入",
                                        "BgmReportImportDataPlugin_42", "epm-eb-formplugin",
                                        ExcelUtils.xy2Pos(cell.getColumnIndex() + 1, cell.getRowIndex())),
                                        sheet.getSheetName(), cell.getRowIndex(), cell.getColumnIndex() + 1);
                                insertEmptyFloatMember(areaManager, maRow, maCol, autoFloatHelper);
                                continue;
                            } else if (member.isLeaf()) {
                                Map<Integer, Member> rowMembers = floatMemberIndexMap.computeIfAbsent(maCol, t -> new LinkedHashMap<>(16));
                                rowMembers.put(maRow, member);
                            }
                        }
                    }
                }

                //连续的行批量插入浮动成员
                try {
                    // Within each column, members on consecutive model rows are inserted in one
                    // call starting at the first of them. Example: rows 4, 5, 6 and 9 give one
                    // call with three members at row 4 and one with a single member at row 9.
                    // preRow starts again at -1 for each column.
                    int preRow = -1;
                    int beginRow = 0;
                    for (Map.Entry<Integer, Map<Integer, Member>> integerMapEntry : floatMemberIndexMap.entrySet()) {
                        Integer maCol = integerMapEntry.getKey();
                        Map<Integer, Member> value = integerMapEntry.getValue();
                        List<Member> insertMembers = new ArrayList<>(16);
                        for (Map.Entry<Integer, Member> integerMemberEntry : value.entrySet()) {
                            Integer row = integerMemberEntry.getKey();
                            Member floatMember = integerMemberEntry.getValue();
                            if (preRow == -1) {
                                //第一行直接放入
                                preRow = row;
                                beginRow = row;
                                insertMembers.add(floatMember);
                                continue;
                            }

                            if (preRow + 1 == row) {
                                insertMembers.add(floatMember);
                            } else {
                                //插入行
                                autoFloatHelper.setValueIntoSpreadManager(insertMembers, areaManager, beginRow, maCol, true, false);
                                insertMembers = new ArrayList<>(16);
                                insertMembers.add(floatMember);
                                beginRow = row;
                            }
                            preRow = row;
                        }
                        //把本列剩下的放一起
                        if (CollectionUtils.isNotEmpty(insertMembers)) {
                            autoFloatHelper.setValueIntoSpreadManager(insertMembers, areaManager, beginRow, maCol, true, false);
                        }
                        preRow = -1;
                    }
                } catch (Exception e) {
                    log.error("BgmReportImportDataTask:insertMembers:");
                    log.error(e);
                    // Any failure while inserting ends the whole import, not just this sheet,
                    // since this KDBizException propagates out of importSheetData.
                    throw new KDBizException(ResManager.loadResFormat("模板【%1】浮动行不符合浮动模板导入的规则，请查看注意事项后进行修改。",
                            "BgmReportImportDataTask_01", "epm-eb-formplugin", currentTemplateModel.getTemplateBaseInfo().getName()));
                }
            }
            // Sheet range of the data cells. For a non-floating area it ends at the area's last
            // row. For a floating area it ends at the sheet's last row, and isNextArea stops the
            // loop at the next area's marker.
            int excelDataColStartIndex = data_col_start + colOffset;
            int excelDataColEndIndex = areaRange.getX_end() + colOffset;
            int excelDataRowStartIndex = data_row_start + yOffset + rowOffset;
            int excelDataRowEndIndex = sheet.getLastRowNum();
            int floatonWhere = areaManager.getFloatonWhere();
            if (floatonWhere == -1) {
                excelDataRowEndIndex = areaRange.getY_end() + yOffset + rowOffset;
            }

            List<String> colpartitionDims = areaManager.getColpartitionDims();
            List<String> rowpartitionDims = areaManager.getRowpartitionDims();
            int colDimSize = colpartitionDims.size();
            int rowDimSize = rowpartitionDims.size();
            POIFixReportProcess poiFixReportProcess = (POIFixReportProcess) this.abstractReportPlugin;
            List<Map<String, Object>> valueMapList = new ArrayList<>(16);
            for (int i = excelDataRowStartIndex; i <= excelDataRowEndIndex; i++) {
                //浮动区域之后的行需要移动的行数
                int rowMove = 0;
                Row row = sheet.getRow(i);
                //java定位的行
                int maDataRow = i - yOffset - rowOffset;
                // Counts the float regions that end above sheet row i. The count is added to the
                // model row only for rows that exist.
                if (floatAreaRowMap != null) {
                    for (Map.Entry<Integer, Integer> entry : floatAreaRowMap.entrySet()) {
                        Integer lastExcelFloatRow = entry.getValue();
                        if (i > lastExcelFloatRow) {
                            rowMove++;
                        }
                    }
                }

                if (row != null) {
                    // A marker of another area in column A ends this area's rows.
                    boolean nextArea = isNextArea(areaOverlap, areaManager, row, areaRangePos);
                    if (nextArea) {
                        break;
                    }
                    //更新浮动行出现回退，应该加上浮动行移动的个数
                    maDataRow += rowMove;
                    for (int j = excelDataColStartIndex; j <= excelDataColEndIndex; j++) {
                        Cell cell = row.getCell(j);
                        //java定位的列
                        int maDataCol = j - colOffset;
                        if (cell == null) {
                            continue;
                        }
                        Object cellValue = POIHelper.getCellValue(cell);
                        if (cellValue == null
                                || StringUtils.isBlank(cellValue.toString())
                                || specialCharacters.contains(cellValue.toString().trim())) {
                            continue;
                        }
                        //默认取行

                        Map<String, CellDimMember> rowpartitionDimMemsByRow = areaManager.getRowpartitionDimMemsByRow(maDataRow - data_row_start);

                        if (areaManager.getFloatonWhere() == 1) {
                            //列浮动
                            rowpartitionDimMemsByRow = areaManager.getRowpartitionDimMemsByRow(maDataRow - row_start);
                        }

                        Map<String, CellDimMember> colpartitionDimMemsByCol = areaManager.getColpartitionDimMemsByCol(maDataCol - data_col_start);
                        if (areaManager.getFloatonWhere() == 0) {
                            //行浮动
                            colpartitionDimMemsByCol = areaManager.getColpartitionDimMemsByCol(maDataCol - col_start);
                        }
                        // A cell needs members on both axes, the same number as the area's
                        // partition dimensions, and no blank row member; otherwise it is left out.
                        if (rowpartitionDimMemsByRow == null || colpartitionDimMemsByCol == null
                                || rowpartitionDimMemsByRow.size() == 0 || colpartitionDimMemsByCol.size() == 0) {
                            continue;
                        }
                        //维度个数不一致不处理
                        if (colDimSize != colpartitionDimMemsByCol.size() || rowDimSize != rowpartitionDimMemsByRow.size()) {
                            continue;
                        }
                        boolean hasBlankMember = false;
                        for (Map.Entry<String, CellDimMember> entry : rowpartitionDimMemsByRow.entrySet()) {
                            CellDimMember value = entry.getValue();
                            if (value == null) {
                                hasBlankMember = true;
                                break;
                            }
                            if (StringUtils.isBlank(value.getDimMemberNumber())) {
                                hasBlankMember = true;
                                break;
                            }
                        }
                        if (hasBlankMember) {
                            continue;
                        }
                        //匹配到正确的行列后根据行列进行填充
                        HashMap<String, Object> valueMap = new LinkedHashMap<>(3);
                        // Keys r, c and v carry the model row, the model column and the sheet's
                        // value to updateCellValue.
                        valueMap.put("r", maDataRow);
                        valueMap.put("c", maDataCol);
                        valueMap.put("v", cellValue);
                        valueMapList.add(valueMap);
                    }
                }
            }
            if (valueMapList.size() > 0) {
                // All values of the area are written in one call, before any of the checks below,
                // and a failure ends the whole import.
                SpreadEvent spreadEvent = buildSpreadEvent(spread, valueMapList);
                try {
                    action.updateCellValue(spreadEvent);
                } catch (Exception e) {
                    log.error("BgmReportImportDataTask:valueMapList:");
                    log.error(e);
                    throw new KDBizException(ResManager.loadResFormat("模板【%1】不符合浮动模板导入的规则，请查看注意事项后进行修改。",
                            "BgmReportImportDataTask_01", "epm-eb-formplugin", currentTemplateModel.getTemplateBaseInfo().getName()));
                }
            }

            // 校验数据区域单元格的浮动成员、权限、锁定和数据类型
            String currentColDim = "";
            int floatDimCol = -1;
            //浮动成员
            List<String> backFloatF7Scopes = new ArrayList<>(16);
            // The checks run row by row over the spread model, which now holds the written values.
            List<List<ECell>> table = areaManager.getData().getDataSheet().getTable();
            Map<String, Long> colAndRowDimemsionViewIdMap = new HashMap<>(16);
            for (int i = 0; i < table.size(); ++i) {

                List<ECell> eCellList = table.get(i);
                // Each workbook owns 100 / size percent of the progress, and the row position
                // fills that share. Example: size 2, workbook index 1, 50 rows and row 25 give v =
                // 0.5 × 2500 / 50 = 25 and a progress of 50 + 25 = 75.
                double v = 1 / (size * 1.0) * (i * 100) / table.size();
                int process = sheetindex * 100 / size + (int) v;
                if (!CollectionUtils.isEmpty(eCellList)) {
                    boolean isClearRow = false;
                    for (ECell eCell : eCellList) {
                        // Called for every cell; updateCache's five-minute throttle keeps this
                        // from writing the heartbeat each time.
                        this.updatePrecent(process, ResManager.loadKDString("任务执行中，请耐心等待", "BgmReportImportDataTask_0", "epm-eb-formplugin"), null);
                        if (eCell == null) {
                            continue;
                        }
                        int row = eCell.getRow();
                        int col = eCell.getCol();
                        final Object cellValue = eCell.getValue();

                        if (cellValue == null
                                || StringUtils.isBlank(cellValue.toString())) {
                            continue;
                        }

                        int rowIndex = eCell.getRow() + data_row_start;
                        int colIndex = eCell.getCol() + col_start;


                        //浮动成员标识
                        final Object scope = eCell.getUserObject("scope");
                        // A cell scoped by a row/column dimension entry marks the float
                        // dimension's column. The plugin is pointed at that cell and its F7 click
                        // is run. The allowed float member numbers it leaves in backFloatF7Scopes
                        // are used for the float cells that follow.
                        if (scope instanceof DefaultRowColDimensionEntry) {
                            DefaultRowColDimensionEntry rowColDimensionEntry = (DefaultRowColDimensionEntry) scope;
                            IDimension dimension = rowColDimensionEntry.getDimension();
                            currentColDim = dimension.getNumber();
                            floatDimCol = col;
                            SpreadSelector spreadSelector = new SpreadSelector(rowIndex, colIndex, rowIndex, colIndex);
                            //选中当前区域
                            poiFixReportProcess.setSpreadSelector(spreadSelector);
                            poiFixReportProcess.spreadF7Click(rowIndex, colIndex);
                            LinkedHashMap<String, Object> operateMaps = poiFixReportProcess.getspreadContainer().getOperateMaps();
                            if (operateMaps != null && operateMaps.size() > 0) {
                                backFloatF7Scopes = (List<String>) operateMaps.get("backFloatF7Scopes");
                            }
                        }
                        /*要加上poi对应的索引*/
                        final int excelX = (areaManager.getFloatonWhere() == 0 ? col_start : data_col_start) + col + colOffset + 1;
                        final int excelY = (areaManager.getFloatonWhere() == 1 ? row_start : data_row_start) + row + rowOffset + yOffset;

                        /*
                         * 浮动单元格单独处理
                         */
                        if (eCell.isFloatCell()) {
                            if (StringUtils.isBlank(currentColDim)) {
                                continue;
                            }
                            //切换到浮动列的处理逻辑
                            Object number = eCell.getUserObject("number");
                            if (number == null || StringUtils.isBlank(number.toString())) {
                                if (col == floatDimCol) {
                                    isClearRow = true;
                                }
                                continue;
                            }
                            if (col == floatDimCol) {
                                Long viewId = dimemsionViews.get(currentColDim);
                                Member member = this.getModelCacheHelper(modelId).getMember(currentColDim, viewId, number.toString());
                                if (IDUtils.isEmptyLong(viewId)) {
                                    member = this.getModelCacheHelper(modelId).getMember(currentColDim, number.toString());
                                }
                                if (member == null) {
                                    isClearRow = true;
                                    eCell.setValue(null);
                                    this.addCellErrorInfo(ResManager.loadResFormat("【%1】单元格浮动成员不存在，无法导入",
                                            "BgmReportImportDataPlugin_42", "epm-eb-formplugin",
                                            ExcelUtils.xy2Pos(col_start + col + colOffset + 1, excelY)),
                                            sheet.getSheetName(), excelY, col_start + col + colOffset + 1);
                                    continue;
                                } else if (CollectionUtils.isNotEmpty(backFloatF7Scopes)) {
                                    if (!backFloatF7Scopes.contains(member.getNumber())) {
                                        isClearRow = true;
                                        eCell.setValue(null);
                                        this.addCellErrorInfo(ResManager.loadResFormat("【%1】单元格浮动成员不在浮动范围内，无法导入",
                                                "BgmReportImportDataPlugin_43", "epm-eb-formplugin",
                                                ExcelUtils.xy2Pos(col_start + col + colOffset + 1, excelY)),
                                                sheet.getSheetName(), excelY, col_start + col + colOffset + 1);
                                        continue;
                                    } else {
                                        Set<Long> permMembIds = DimMembPermHelper.getPermMembIds(member.getDimension().getNumber(), this.getModelCacheHelper(modelId).getModelobj().getId(),
                                                this.currentEbSpreadManager.getBusModelid(), DimMembPermType.WRITE, true);
                                        if (permMembIds != null) {
                                            if (CollectionUtils.isEmpty(permMembIds) || !permMembIds.contains(member.getId())) {
                                                isClearRow = true;
                                                eCell.setValue(null);
                                                this.addCellErrorInfo(ResManager.loadResFormat("【%1】单元格浮动成员不在浮动范围内，无法导入",
                                                        "BgmReportImportDataPlugin_43", "epm-eb-formplugin",
                                                        ExcelUtils.xy2Pos(col_start + col + colOffset + 1, excelY)),
                                                        sheet.getSheetName(), excelY, col_start + col + colOffset + 1);
                                                continue;
                                            }
                                        }
                                    }
                                } else {
                                    isClearRow = true;
                                    eCell.setValue(null);
                                    this.addCellErrorInfo(ResManager.loadResFormat("【%1】单元格浮动成员不在浮动范围内，无法导入",
                                            "BgmReportImportDataPlugin_43", "epm-eb-formplugin",
                                            ExcelUtils.xy2Pos(col_start + col + colOffset + 1, excelY)),
                                            sheet.getSheetName(), excelY, col_start + col + colOffset + 1);
                                    continue;
                                }
                                continue;
                            }
                        }
                        // The row and column members of the cell are merged into one map, with row
                        // entries taking precedence for a dimension present on both axes.
                        Map<String, CellDimMember> rowpartitionDimMemsByRow = areaManager.getRowpartitionDimMemsByRow(row);
                        Map<String, CellDimMember> colpartitionDimMemsByCol = areaManager.getColpartitionDimMemsByCol(col);
                        if (rowpartitionDimMemsByRow == null || colpartitionDimMemsByCol == null
                                || rowpartitionDimMemsByRow.size() == 0 || colpartitionDimMemsByCol.size() == 0) {
                            continue;
                        }

                        colpartitionDimMemsByCol.putAll(rowpartitionDimMemsByRow);
                        Set<String> noPermissionSet = new HashSet<>(16);
                        Set<String> noLeafSet = new HashSet<>(16);
                        final String areaIndex = areaManager.getAreaIndex();
                        Set<String> keySet = colpartitionDimMemsByCol.keySet();
                        // View ids are resolved once per dimension for the whole area and stored
                        // as 0 when none is found.
                        for (String dimNum : keySet) {
                            if (!colAndRowDimemsionViewIdMap.containsKey(dimNum)) {
                                Long viewId = DimensionViewServiceHelper.getViewId(colAndRowDimemsionViewIdMap,
                                        datasetID, dimNum, areaIndex);
                                colAndRowDimemsionViewIdMap.put(dimNum, IDUtils.isEmptyLong(viewId) ? 0L : viewId);
                            }
                        }
                        //判断是否有明细成员

                        for (Map.Entry<String, CellDimMember> entry : colpartitionDimMemsByCol.entrySet()) {
                            // A null member marks the row for clearing. Blank, property and
                            // unknown members are skipped. Members without write permission, or
                            // that are not leaves, are collected. A Metric member becomes the one
                            // whose data type is checked.
                            String dimNum = entry.getKey();
                            CellDimMember value = entry.getValue();
                            if (value == null) {
                                //数据不完整，不处理
                                isClearRow = true;
                                break;
                            }
                            String dimMemberNumber = value.getDimMemberNumber();
                            if (StringUtils.isBlank(dimMemberNumber)) {
                                //如果为空不处理
                                continue;
                            }
                            //属性
                            if (value.isProperty()) {
                                continue;
                            }
                            Long viewId = colAndRowDimemsionViewIdMap.get(dimNum);
                            Member member = this.getModelCacheHelper(modelId).getMember(dimNum, viewId, dimMemberNumber);
                            if (member == null) {
                                continue;
                            }

                            if (!checkDimPermission(datasetID, dimNum, dimMemberNumber)) {
                                noPermissionSet.add(member.getName());
                                continue;
                            }
                            if (!member.isLeaf()) {
                                noLeafSet.add(member.getName());
                                continue;
                            }
                            if (value.isMetric()) {
                                metricMember = member;
                            }
                        }

                        // The data type check records its own cell error. A failing value is
                        // emptied, but the checks below still run.
                        if (metricMember != null) {
                            Map<String, Integer> metricDatatypeMap = this.currentEbSpreadManager.getMetricDatatypeMap();
                            Integer metricDataType = metricDatatypeMap.get(metricMember.getNumber());
                            boolean isValidType = this.checkMetricDataType(this.currentTemplateModel.getTemplateBaseInfo().getDataunit(), sheet.getSheetName(), metricDataType + "", metricMember.getNumber(), cellValue, excelX, excelY);
                            if (!isValidType) {
                                //有异常时不处理
                                eCell.setValue(null);
                            }
                        }

                        // The remaining checks run in order: missing permission, then lock, then
                        // non-leaf members. A non-leaf cell is emptied without a message.
                        if (CollectionUtils.isNotEmpty(noPermissionSet)) {
                            eCell.setValue(null);
                            this.addCellErrorInfo(ResManager.loadResFormat("【%1】单元格存在没有编辑权限的成员【%2】，不会导入",
                                    "BgmReportImportDataPlugin_44", "epm-eb-formplugin",
                                    ExcelUtils.xy2Pos(excelX, excelY),
                                    String.join(";", noPermissionSet)), sheet.getSheetName(), excelY, excelX);
                            continue;
                        } else {
                            int realCol = col + data_col_start;
                            int realRow = row + data_row_start;
                            // Lock ranges use the template's own coordinates, so the model
                            // position is shifted by the data start, or by col_start or row_start
                            // on a float axis.
                            if (areaManager.getFloatonWhere() == 0) {
                                realCol = col + col_start;
                            }
                            if (areaManager.getFloatonWhere() == 1) {
                                realRow = row + row_start;
                            }
                            //锁定单元格不导入
                            if (this.checkCellIsLock(realCol, realRow)) {
                                eCell.setValue(null);
                                this.addCellErrorInfo(ResManager.loadResFormat("【%1】单元格被锁定，不会导入",
                                        "BgmReportImportDataPlugin_45", "epm-eb-formplugin",
                                        ExcelUtils.xy2Pos(excelX, excelY)), sheet.getSheetName(), excelY, excelX);
                                continue;
                            }
                            if (CollectionUtils.isNotEmpty(noLeafSet)) {
                                eCell.setValue(null);
                                continue;
                            }
                        }
                    }

                    // To clear the row, a null is appended and every non-null cell is removed, so
                    // no cell of the row is left to import.
                    if (isClearRow) {
                        eCellList.add(null);
                        Iterator<ECell> iterator = eCellList.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next() == null) {
                                continue;
                            } else {
                                iterator.remove();
                            }
                        }
                    }
                }
            }
            index++;
            // Lock ranges are built per area, so the next area rebuilds them.
            this.areasStyles = null;
        }
    }

    // 浮动行插入空成员
    private void insertEmptyFloatMember(MultiAreaManager areaManager, int managerRowIndex, int managerColIndex, AutoFloatHelper autoFloatHelper) {
        // The row keeps its place in the float region with an empty member, so the region has a
        // row for each of its sheet rows and the rows below it are where rowMove puts them.
        autoFloatHelper.setValueIntoSpreadManager(List.of(new Member(0L, "", "", null, 0L, null, 0L)),
                areaManager, managerRowIndex, managerColIndex, true, false);
    }


    private boolean isNextArea(String areaOverlap, MultiAreaManager areaManager, Row row, String currentAreaPos) {
        // A column-A marker can end the area only when areas do not overlap by row and this area
        // floats. The marker is split at ';', and any entry other than the current area that has
        // the A1:B2 form names another area. Example: current "B3:F10" and marker "B3:F10;H3:K10"
        // give true; a marker holding only float positions without ':' gives false.
        if (!"row".equals(areaOverlap) && areaManager.getFloatonWhere() != -1) {
            //区域是成块的，可以通过第一个单元格内容判断
            Cell firstCell = row.getCell(0);
            if (firstCell != null) {
                Object cellValue = POIHelper.getCellValue(firstCell);
                if (cellValue == null
                        || StringUtils.isBlank(cellValue.toString())) {
                    //没有区域标记
                } else {
                    String marker = cellValue.toString();
                    String[] split = marker.split(";");
                    boolean flag = false;
                    for (String areaPos : split) {
                        String[] bounds = areaPos.split(":");
                        if (currentAreaPos.equals(areaPos)) {
                            continue;
                        } else if (bounds.length == 2) {
                            flag = true;
                            break;
                        }
                    }
                    return flag;
                }
            }
        }
        return false;
    }

    public FixSpreadLockContext getFixSpreadContext() {
        // Built fresh on each call from the current spread manager and template model.
        return new FixSpreadLockContext(this.currentEbSpreadManager, this.currentTemplateModel);
    }


    /**
     * Lock or style ranges for the current area or sheet. null means checkCellIsLock must build
     * them again; an empty list means none apply.
     */
    private List<AreasStyle> areasStyles = null;

    protected void resolveSpreadStyleController(final List<ISpreadStyleControl> spreadStyleControls) {
        // These style controllers supply the ranges checkCellIsLock uses when the lock controllers
        // produce none.
        spreadStyleControls.add(new FixEnumMetricCellController());
        spreadStyleControls.add(new CellMarkerForAdjustDataColorController());
    }

    private void resolveSpreadLockController(final List<ISpreadLockControl> spreadLockControls) {

        // Order matters, because checkCellIsLock stops at the first controller that sets the stop
        // flag. The relation lock always comes first. The remaining controllers differ between
        // default and fixed template models, and only fixed ones add the metric cell lock.
        spreadLockControls.add(new DimRelationLockController(this.formView));
        if (this.currentTemplateModel instanceof DefaultTemplateModel) {
            spreadLockControls.add(new RollCellLockController());
            spreadLockControls.add(new DataLockCellLockController());
            spreadLockControls.add(new AdjustDecomposeCellLockController());
            spreadLockControls.add(new ActualChangesLeafCellLockController());
            String reportProcessId = this.getVirtualReportProcessId();
            spreadLockControls.add(new ApproveNeedLockCellController(reportProcessId, this.formView));
        } else {
            spreadLockControls.add(new FixRollCellLockController());
            spreadLockControls.add(new FixDataLockCellLockController());
            spreadLockControls.add(new AdjustDecomposeCellLockController());
            spreadLockControls.add(new FixActualChangesLeafCellLockController());
            String reportProcessId = this.getVirtualReportProcessId();
            spreadLockControls.add(new FixApproveNeedLockCellController(reportProcessId, this.formView));
            spreadLockControls.add(new FixMetricCellLockController());
        }
    }


    private String getVirtualReportProcessId() {
        // Starts from currentProcessId. When that process fails the status check and the sheet has
        // an Entity page member, the process is looked up again for that entity, using the period,
        // version and data type of the current process. When that lookup gives "0",
        // checkVimReportProcessStatus supplies the id instead.
        String reportProcessId = IDUtils.toString(this.currentProcessId);
        if (!ReportProcessUtil.checkReportProcessStatus(IDUtils.toLong(reportProcessId))
                && this.getSpreadManager() != null)
            if (this.getSpreadManager().getPageViewDims() != null && this.getSpreadManager().getPageViewDims().get(SysDimensionEnum.Entity.getNumber()) != null) {
                Map<String, PageViewDimMember> pageViewDims = this.getSpreadManager().getPageViewDims();
                if (pageViewDims == null || pageViewDims.get(SysDimensionEnum.Entity.getNumber()) == null) {
                    return reportProcessId;
                }
                PageViewDimMember pageViewDimMember = pageViewDims.get(SysDimensionEnum.Entity.getNumber());
                if (pageViewDimMember != null) {
                    Map<String, Long> map = ReportProcessUtil.getDimensionIdByReportProcess(IDUtils.toLong(reportProcessId));
                    reportProcessId = String.valueOf(ReportProcessUtil.getReportProcessId(
                            this.currentTemplateModel.getModelId(),
                            this.currentTemplateModel.getTemplateBaseInfo().getId(),
                            pageViewDimMember.getNumber(),
                            map.get(SysDimensionEnum.BudgetPeriod.getNumber()),
                            map.get(SysDimensionEnum.Version.getNumber()),
                            map.get(SysDimensionEnum.DataType.getNumber()),
                            this.getSpreadManager().getDimemsionViews().get(SysDimensionEnum.Entity.getNumber())));
                    if (StringUtils.equals(reportProcessId, "0")) {
                        reportProcessId = String.valueOf(ReportProcessUtil.checkVimReportProcessStatus(
                                this.currentTemplateModel.getModelId(),
                                this.currentTemplateModel.getTemplateBaseInfo().getId(),
                                pageViewDimMember.getNumber(),
                                map.get(SysDimensionEnum.BudgetPeriod.getNumber()),
                                map.get(SysDimensionEnum.Version.getNumber()),
                                map.get(SysDimensionEnum.DataType.getNumber()),
                                this.getSpreadManager().getDimemsionViews().get(SysDimensionEnum.Entity.getNumber())));
                    }
                }

            }
        return reportProcessId;
    }

    protected FixSpreadStyleControlContext getFixSpreadStyleControlContext() {
        return new FixSpreadStyleControlContext(this.currentEbSpreadManager, this.currentTemplateModel);
    }

    private boolean checkCellIsLock(int col, int row) {
        // Built lazily on the first call after areasStyles was reset. The lock controllers run
        // first against a context holding the current process. If they produce no ranges and the
        // manager is a FixSpreadManager, the style controllers' ranges are used instead. An empty
        // result is stored as an empty list so later calls skip the build.
        if (this.areasStyles == null) {
            this.currentProcessId = IDUtils.toLong(this.getVirtualReportProcessId());
            List<ISpreadLockControl> spreadLockControls = new ArrayList<>(16);
            // 锁定控制
            this.resolveSpreadLockController(spreadLockControls);
            FixSpreadLockContext controlContext = this.getFixSpreadContext();
            // Returning here leaves areasStyles null, so the next call tries again.
            if (controlContext == null || controlContext.getEbSpreadManager() == null)
                return false;

            controlContext.setProcessId(currentProcessId);
            controlContext.setProcessType(this.getProcessType());
            for (ISpreadLockControl lockControl : spreadLockControls) {
                lockControl.controlfix(controlContext);
                if (controlContext.isStopcommand())
                    break;
            }
            if (CollectionUtils.isNotEmpty(controlContext.getAreasStyles()))
                this.areasStyles = controlContext.getAreasStyles();
        }
        if (this.areasStyles == null) {
            // 固定维度样式
            List<ISpreadStyleControl> spreadStyleControls = new ArrayList<>(16);
            this.resolveSpreadStyleController(spreadStyleControls);
            if (this.currentEbSpreadManager instanceof FixSpreadManager) {
                FixSpreadStyleControlContext spreadStyleControlContext = this.getFixSpreadStyleControlContext();
                spreadStyleControls.forEach(stylecontrol -> stylecontrol.controlFix(spreadStyleControlContext));
                if (CollectionUtils.isNotEmpty(spreadStyleControlContext.getAreasStyles()))
                    this.areasStyles = spreadStyleControlContext.getAreasStyles();
            }
        }

        if (CollectionUtils.isEmpty(this.areasStyles)) {
            this.areasStyles = new ArrayList<>(16);
            return false;
        }
        // Ranges are half-open: r = 5 with rc = 2 covers rows 5 and 6, and c with cc works the
        // same way for columns.
        for (AreasStyle areasStyle : this.areasStyles) {
            List<CellArea> range = areasStyle.getRange();
            for (CellArea cellArea : range) {
                int r = cellArea.getR();
                int rc = cellArea.getRc();
                int c = cellArea.getC();
                int cc = cellArea.getCc();
                boolean colResult = col >= c && col < c + cc;
                boolean rowResult = row >= r && row < r + rc;
                if (colResult && rowResult) {
                    return true;
                }
            }
        }
        return false;
    }

    // 权限判断


    private Map<Long, IMemberPermCache> memberPermCacheMap = new HashMap<>(16);
    /**
     * Caches for checkDimPermission map dataset id to business model id, and business model id to
     * member permission cache. Both are kept for the whole run.
     */
    private Map<Long, Long> busModelIdMap = new HashMap<>(16);


    protected boolean checkDimPermission(Long datasetId, String dimNum, String memberNum) {
        // Two lookups for each new dataset or business model, then map hits for every later call.
        Long busModelId = this.busModelIdMap.computeIfAbsent(datasetId, t -> DatasetServiceHelper.getBusModelIdByDataset(datasetId));
        IMemberPermCache memberPermCache = this.memberPermCacheMap.computeIfAbsent(busModelId,
                t -> MemberPermCacheServiceHelper.build(null, this.getModelId(), busModelId, null));
        return memberPermCache.hasWritePerm(dimNum, memberNum);
    }

    //更新动态表的数据
    public void updateDynamicReportCellValue(Sheet sheet, int sheetIndex, int size) {
        // Imports one dynamic-template sheet. Unlike the fixed path, each cell is checked before
        // anything is written, and only passing values go to updateCellValue in a single call at
        // the end.
        SpreadJsAction spreadJsAction = new SpreadJsAction(this.abstractReportPlugin, this.getSpreadKey());
        Spread spread = new Spread();

        int rowOffset = new ExportTemplateHelper().getTemplateRowOffset(this.currentTemplateModel, this.getImportType() == ReportImportTypeEnum.IMPORT_SINGLE);
        int colOffset = 1;
        EbSpreadManager ebSpreadManager = (EbSpreadManager) this.currentEbSpreadManager;

        IEBook ebook = ebSpreadManager.getEbook();
        ISheet ebSheet = ebook.getSheet(0);
        List<List<ECell>> table = ebSheet.getTable();


        Map<String, Long> dimemsionViews = this.currentEbSpreadManager.getDimemsionViews();
        List<String> rowpartitionDims = ebSpreadManager.getRowpartitionDims();
        List<String> colpartitionDims = ebSpreadManager.getColpartitionDims();
        IPartitionSetting partitionSetting = this.currentTemplateModel.getPartitionSetting();
        PartitionInfo partitionInfo = partitionSetting.getPartitionInfo();
        String startposition = partitionInfo.getStartposition();
        Long datasetID = this.currentTemplateModel.getTemplateBaseInfo().getDatasetID();


        Member metricMember = null;
        // 从页面维获取指标
        Map<String, PageViewDimMember> pageViewDims = this.currentEbSpreadManager.getPageViewDims();
        for (Map.Entry<String, PageViewDimMember> entry : pageViewDims.entrySet()) {
            String key = entry.getKey();
            if (!StringUtils.equals(key, SysDimensionEnum.Metric.getNumber())) {
                continue;
            }
            PageViewDimMember value = entry.getValue();
            String number = value.getNumber();
            Long viewId = dimemsionViews.get(key);
            metricMember = this.getModelCacheHelper(modelId).getMember(key, viewId, number);
            break;
        }
        Point point = ExcelUtils.pos2Point(startposition);
        int rowDimSize = rowpartitionDims.size();
        int colDimSize = colpartitionDims.size();
        // Values start after the header rows and columns. Example: a start point of (1, 2) with
        // two row dimensions and one column dimension gives valueRowStart 3 and valueColStart 3.
        int valueRowStart = point.y + colDimSize;
        int valueColStart = point.x + rowDimSize;

        List<Map<String, Object>> valueMapList = new ArrayList<>(16);
        for (int i = 0; i < table.size(); ++i) {
            List<ECell> eCellList = table.get(i);
            // The same per-workbook progress share as the fixed path.
            double v = 1 / (size * 1.0) * (i * 100) / table.size();
            this.updatePrecent(sheetIndex * 100 / size + (int) v, ResManager.loadKDString("任务执行中，请耐心等待", "BgmReportImportDataTask_0", "epm-eb-formplugin"), null);
            if (CollectionUtils.isEmpty(eCellList)) {
                continue;
            }
            for (ECell eCell : eCellList) {
                if (eCell == null) {
                    continue;
                }
                int row = eCell.getRow();
                int col = eCell.getCol();
                if (row < valueRowStart || col < valueColStart) {
                    continue;
                }
                int excelRowIndex = row + rowOffset;
                int excelColIndex = col + colOffset;
                // Missing rows and cells are created so there is a cell to read. This also adds
                // them to the workbook that may be saved as the error file.
                Row excelRow = this.getOrCreateRow(sheet, excelRowIndex);
                Cell excelCell = this.getOrCreateCell(excelRow, excelColIndex);
                Object cellValue = POIHelper.getCellValue(excelCell);
                if (cellValue == null
                        || StringUtils.isEmpty(cellValue.toString())
                        || specialCharacters.contains(cellValue.toString().trim())) {
                    continue;
                }
                int excelX = col + colOffset + 1;
                int excelY = row + rowOffset;

                Map<String, CellDimMember> rowpartitionDimMemsByRow = ebSpreadManager.getRowpartitionDimMemsByRow(row);
                Map<String, CellDimMember> colpartitionDimMemsByCol = ebSpreadManager.getColpartitionDimMemsByCol(col);
                if (rowpartitionDimMemsByRow == null || colpartitionDimMemsByCol == null
                        || rowpartitionDimMemsByRow.size() == 0 || colpartitionDimMemsByCol.size() == 0) {
                    continue;
                }
                // Row members are merged over column members, as in the fixed path.
                colpartitionDimMemsByCol.putAll(rowpartitionDimMemsByRow);
                Map<String, CellDimMember> colAndRow = colpartitionDimMemsByCol;
                Set<String> noPermissionSet = new HashSet<>(16);
                Set<String> noLeafSet = new HashSet<>(16);

                //判断是否有明细成员
                for (Map.Entry<String, CellDimMember> entry : colAndRow.entrySet()) {
                    String dimNum = entry.getKey();

                    CellDimMember value = entry.getValue();
                    String dimMemberNumber = value.getDimMemberNumber();
                    if (StringUtils.isBlank(dimMemberNumber)) {
                        //如果为空不处理
                        continue;
                    }
                    //属性
                    if (value.isProperty()) {
                        continue;
                    }

                    Long viewId = dimemsionViews.get(dimNum);
                    Member member = this.getModelCacheHelper(modelId).getMember(dimNum, viewId, dimMemberNumber);
                    if (member == null) {
                        continue;
                    }
                    if (!checkDimPermission(datasetID, dimNum, dimMemberNumber)) {
                        noPermissionSet.add(member.getName());
                        continue;
                    }
                    if (!member.isLeaf()) {
                        noLeafSet.add(member.getName());
                        continue;
                    }
                    if (value.isMetric()) {
                        metricMember = member;
                    }

                }


                // Checks run in order: missing permission, lock, non-leaf members (skipped without
                // a message), then data type. Each failure empties the model cell and leaves it
                // out of the write.
                if (CollectionUtils.isNotEmpty(noPermissionSet)) {
                    eCell.setValue(null);
                    this.addCellErrorInfo(ResManager.loadResFormat("【%1】单元格存在没有编辑权限的成员【%2】，不会导入",
                            "BgmReportImportDataPlugin_47", "epm-eb-formplugin",
                            ExcelUtils.xy2Pos(excelX, excelY),
                            String.join(";", noPermissionSet)), sheet.getSheetName(), excelY, excelX);
                    continue;
                }

                /*
                锁定单元格不导入，并在错误信息中添加消息
                    */
                if (this.checkCellIsLock(col, row)) {
                    eCell.setValue(null);
                    this.addCellErrorInfo(ResManager.loadResFormat("【%1】单元格被锁定，不会导入",
                            "BgmReportImportDataPlugin_48", "epm-eb-formplugin",
                            ExcelUtils.xy2Pos(excelX, excelY)), sheet.getSheetName(), excelY, excelX);
                    continue;
                }

                if (CollectionUtils.isNotEmpty(noLeafSet)) {
                    eCell.setValue(null);
                    continue;
                }

                if (metricMember != null) {
                    Map<String, Integer> metricDatatypeMap = this.currentEbSpreadManager.getMetricDatatypeMap();
                    Integer metricDataType = metricDatatypeMap.get(metricMember.getNumber());
                    boolean isValidType = this.checkMetricDataType(this.currentTemplateModel.getTemplateBaseInfo().getDataunit(), sheet.getSheetName(), metricDataType + "", metricMember.getNumber(), cellValue, excelX, excelY);
                    if (!isValidType) {
                        //有异常时不处理
                        eCell.setValue(null);
                        continue;
                    }
                }
                HashMap<String, Object> valueMap = new LinkedHashMap<>(3);
                valueMap.put("r", row);
                valueMap.put("c", col);
                valueMap.put("v", cellValue);
                valueMapList.add(valueMap);
            }
        }
        if (valueMapList.size() > 0) {
            SpreadEvent spreadEvent = buildSpreadEvent(spread, valueMapList);
            spreadJsAction.updateCellValue(spreadEvent);
        }
    }

    private SpreadEvent buildSpreadEvent(Spread spread, List<Map<String, Object>> valueMapList) {
        // Wraps the r/c/v entries under "values" in a SpreadPostDataInfo, in the form passed to
        // updateCellValue.
        SpreadPostDataInfo spreadPostDataInfo = new SpreadPostDataInfo();
        //构建表格数据
        LinkedHashMap<String, Object> postValues = new LinkedHashMap<>();
        postValues.put("values", valueMapList);
        spreadPostDataInfo.setValues(postValues);

        return new SpreadEvent(spread, spreadPostDataInfo);
    }

    private AbstractReportPlugin initReportPlugin(Map<String, String> pageDimMemberMap, IModelCacheHelper modelCacheHelper) {
        // EBFIX templates get a POIFixReportProcess and others a POIDynamicReportProcess, both on
        // a POISpreadContainer marked as rebuilt.
        boolean isFixReport = BgTemplateTypeEnum.EBFIX.getNumber().equals(String.valueOf(this.currentTemplateModel.getTemplateBaseInfo().getTemplatetype()));

        POISpreadContainer poiSpreadContainer = new POISpreadContainer();
        poiSpreadContainer.setHasRebuild(true);
        AbstractReportPlugin abstractReportPlugin = isFixReport ? new POIFixReportProcess(poiSpreadContainer, "", null, false) : new POIDynamicReportProcess(poiSpreadContainer, "", false);

        abstractReportPlugin.setView(this.formView);
        abstractReportPlugin.initialize();
        abstractReportPlugin.setTaskProcessId(this.getTaskProcessId());
        // The caller's report process id is used when given. Otherwise one is looked up from
        // template, entity, period, data type and version, using the modelId field, which
        // getModelId has loaded before any sheet is imported.
        Long reportProcessId = getProcessId();
        if (IDUtils.isEmptyLong(reportProcessId)) {
            Long currentPeriodId = this.getCurrentPeriodId();
            Long currentDataTypeId = this.getCurrentDataTypeId();
            Long currentVersionId = this.getCurrentVersionId();
            Long templateId = this.currentTemplateModel.getTemplateBaseInfo().getId();
            Long currentEntityId = this.getCurrentEntityId();
            ReportProcess reportProcess = ReportProcessServiceImpl.getInstance().getReportProcess(this.modelId, templateId, currentEntityId, currentPeriodId, currentDataTypeId, currentVersionId);
            if (reportProcess != null) {
                reportProcessId = reportProcess.getId();
            }
        }
        // The caller's entity is set on the plugin only when it resolves to a member in the entity
        // view.
        Member orgMember = modelCacheHelper.getMember(SysDimensionEnum.Entity.getNumber(),
                IDUtils.toLong(this.getCurrentEntityViewId()), this.getCurrentEntityId());

        if (orgMember != null) {
            abstractReportPlugin.setCurrentEntityNumber(orgMember.getNumber());
            abstractReportPlugin.setCurrentEntityViewId(IDUtils.toString(this.getCurrentEntityViewId()));
            abstractReportPlugin.setCurrentEntityLongNumber(orgMember.getLongNumber());
        }
        abstractReportPlugin.setProcessId(reportProcessId);
        abstractReportPlugin.setProcessType(this.getProcessType());

        // currentTemplateModel is replaced here by one carrying the sheet's page members, and that
        // model is the one the plugin and the later steps use.
        this.currentTemplateModel = new POIExportCommand(this.formView).setDefaultPageDimMapToTemplateModel(pageDimMemberMap, this.currentTemplateModel, modelCacheHelper);
        abstractReportPlugin.setTemplateModel(this.currentTemplateModel);
        abstractReportPlugin.setDefaultDimMember(ReportExportHelper.getInstance().getDefaultDimMemberIdMap(pageDimMemberMap, modelCacheHelper, this.currentTemplateModel));

        // The template's base info is stored in the page cache before afterCreateNewData builds
        // the plugin's data.
        pageCache.put("bgtemplate_info", ObjectSerialUtil.toByteSerialized(this.currentTemplateModel.getTemplateBaseInfo()));
        abstractReportPlugin.afterCreateNewData(null);

        return abstractReportPlugin;
    }

    /**
     * Per-sheet state set by importSheetData and initReportPlugin and read by the write and lock
     * methods.
     */
    private ITemplateModel currentTemplateModel = null;
    private IEbSpreadManager currentEbSpreadManager = null;
    private AbstractReportPlugin abstractReportPlugin = null;
    /**
     * Report process of the sheet. It is set in importSheetData and replaced by checkCellIsLock
     * with the result of getVirtualReportProcessId.
     */
    private Long currentProcessId = 0L;

    public IEbSpreadManager getSpreadManager() {
        return currentEbSpreadManager;
    }

    public void setEbSpreadManager(IEbSpreadManager ebSpreadManager) {
        this.currentEbSpreadManager = ebSpreadManager;
    }

    private String getSpreadKey() {
        // The spread key passed to both JS actions.
        return "report";
    }


    /**
     * 根据工作表定位浮动区域的起始行
     *
     * @return -1 非浮动区域，不处理, 浮动区域未匹配到-2
     */
    private int getFloatAreaRowStartInSheet(IEbSpreadManager ebSpreadManager, Sheet sheet, String areaPosition) {
        // Returns -1 when the manager has no float or is a dynamic EbSpreadManager. Otherwise it
        // scans column A from the second row for a ';'-separated marker equal to the area position
        // and returns that row, or -2 when none matches. getOrCreateCell adds an empty column-A
        // cell to rows that lack one.
        if (!ebSpreadManager.isHasFloat() || ebSpreadManager instanceof EbSpreadManager) {
            return -1;
        }
        for (Row row : sheet) {
            int rowNum = row.getRowNum();
            if (rowNum == 0) {
                continue;
            }
            Cell cell = this.getOrCreateCell(row, 0);
            String value = cell.getStringCellValue();
            if (StringUtils.isEmpty(value)) {
                continue;
            }
            String[] split = value.split(";");
            for (String newPos : split) {
                if (StringUtils.equals(newPos, areaPosition)) {
                    return cell.getRowIndex();
                }
            }
        }
        return -2;
    }

    private Map<String, String> getPageDimMemberMap(ITemplateModel templateModel, Sheet sheet) {

        // Page dimensions are read in sorted order, the i-th from column C of sheet row i + 1.
        // Example: the second page dimension is read from C3. Blank cells are left out, so the map
        // holds only filled members.
        Map<String, String> pageDimMemberMap = new LinkedHashMap<>(16);
        List<IPageDimensionEntry> pagemembentry = templateModel.getPagemembentry();
        List<IPageDimensionEntry> iPageDimensionEntries = ReportExportHelper.getInstance().sortPageDimList(pagemembentry);
        if (CollectionUtils.isNotEmpty(iPageDimensionEntries)) {
            for (int i = 0; i < iPageDimensionEntries.size(); i++) {
                IPageDimensionEntry pageDimensionEntry = iPageDimensionEntries.get(i);
                IDimension dimension = pageDimensionEntry.getDimension();
                String dimensionNumber = dimension.getNumber();
                String memberNum = this.getPageDimMemberFromSheet(i, sheet);
                if (StringUtils.isBlank(memberNum)) {
                    continue;
                }
                pageDimMemberMap.put(dimensionNumber, memberNum);
            }
        }
        return pageDimMemberMap;
    }

    private String getPageDimMemberFromSheet(int rowIndex, Sheet sheet) {
        Row row = this.getOrCreateRow(sheet, rowIndex + 1);
        Cell cell = this.getOrCreateCell(row, 2);
        return getCellValue(cell) + "";
    }


    public static Object getCellValue(Cell cell) {
        // Converts a cell to a value. Formula cells use their cached result type, date-formatted
        // numbers become an OADate value, other numbers become text with no fraction digits and no
        // grouping, booleans stay Boolean, and anything else is returned as its string. A null
        // cell gives empty text.
        if (cell == null) {
            return "";
        }
        CellType cellType = cell.getCellType();
        if (cellType == CellType.FORMULA) {//判断符号是否为公式
            CellType cachedFormulaResultType = cell.getCachedFormulaResultType();
            switch (cachedFormulaResultType) {
                case NUMERIC: {
                    if (DateUtil.isCellDateFormatted(cell)) {
                        Date dateCellValue = cell.getDateCellValue();
                        return ConvertUtils.convertToOADate(dateCellValue);
                    }
                    // The number is rounded to a whole number with NumberFormat's default
                    // half-even rounding: 12.7 gives "13", 2.5 gives "2" and 3.5 gives "4".
                    NumberFormat numberFormat = NumberFormat.getInstance();
                    numberFormat.setMaximumFractionDigits(0);
                    numberFormat.setGroupingUsed(false);
                    return numberFormat.format(BigDecimal.valueOf(cell.getNumericCellValue()));
                }
                case STRING:
                    return cell.getStringCellValue();
                case BOOLEAN:
                    return cell.getBooleanCellValue();
                case BLANK:
                    return "";
                default: {
                    // For other cached result types the formula is evaluated again and its string
                    // value returned.
                    FormulaEvaluator formulaEvaluator = cell.getSheet().getWorkbook().getCreationHelper().createFormulaEvaluator();
                    return formulaEvaluator.evaluate(cell).getStringValue();
                }
            }
        }
        if (cellType == CellType.NUMERIC) {
            if (DateUtil.isCellDateFormatted(cell)) {
                Date dateCellValue = cell.getDateCellValue();
                return ConvertUtils.convertToOADate(dateCellValue);
            }
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(0);
            numberFormat.setGroupingUsed(false);
            return numberFormat.format(BigDecimal.valueOf(cell.getNumericCellValue()));
        }
        if (cellType == CellType.BOOLEAN) {
            return cell.getBooleanCellValue();
        }
        return cell.getStringCellValue();
    }

    public DynamicObject getTemplateDynamicObject(String templateNumber, Long modelId) {
        // Loads the template with this number in the model, with the fields the import needs,
        // including isreadonly and templatetype.
        QFilter filter = new QFilter("model", "=", modelId);
        filter.and("number", "=", templateNumber);
        String selectFields = "id,name,number,templatetype,dataunit,model,templateCatalog,dataset,"
                + "isrelation,dimrelationinfo,dimrelationinfo2,data,isreadonly, varbaseforeb";
        return BusinessDataServiceHelper.loadSingle("eb_templateentity", selectFields, filter.toArray());
    }

    private String getProcessType() {
        FormShowParameter formShowParameter = this.formView.getFormShowParameter();
        Object processtype = formShowParameter.getCustomParam("processtype");
        this.processType = processtype == null ? "" : processtype.toString();
        return this.processType;
    }

    private Long getProcessId() {
        FormShowParameter formShowParameter = this.formView.getFormShowParameter();
        Object processId = formShowParameter.getCustomParam("processId");
        return IDUtils.toLong(processId);
    }

    private Long getTaskProcessId() {
        FormShowParameter formShowParameter = this.formView.getFormShowParameter();
        Object taskprocessId = formShowParameter.getCustomParam("taskprocessId");
        return IDUtils.toLong(taskprocessId);
    }

    /*
     * 读取工作表第一行第二列中的模板编码
     * */
    private String getTemplateNumberFromSheet(Sheet sheet) {
        // Reads B1 as text. The row and cell are created when missing, so a blank B1 yields empty
        // text.
        if (sheet == null) {
            return "";
        }
        Row row = this.getOrCreateRow(sheet, 0);
        Cell cell = this.getOrCreateCell(row, 1);
        return cell.getStringCellValue();
    }

    private Row getOrCreateRow(Sheet sheet, int rowIndex) {
        // This helper and getOrCreateCell add missing rows or cells to the sheet instead of
        // returning null, so reads through them change the workbook.
        Row row = sheet.getRow(rowIndex);
        if (row == null) {
            row = sheet.createRow(rowIndex);
        }
        return row;
    }

    private Cell getOrCreateCell(Row row, int col) {
        Cell cell = row.getCell(col);
        if (cell == null) {
            cell = row.createCell(col);
        }
        return cell;
    }


    public List<XSSFWorkbook> getXssFWorkBook(List<InputStream> inputStreams) {
        // Opens every stream as a workbook and refuses any with more than 100 sheets. Any failure,
        // the sheet limit included, is logged and replaced by the bad-file message.
        List<XSSFWorkbook> xssfWorkbooks = new ArrayList<>(16);
        try {
            for (InputStream importStream : inputStreams) {
                XSSFWorkbook xssFWorkbook = (XSSFWorkbook) WorkbookFactory.create(importStream);
                int sheets = xssFWorkbook.getNumberOfSheets();
                if (sheets > 100) {
                    throw new KDBizException(ResManager.loadKDString("请上传小于100个sheet页的excel文件。", "BgmReportImportDataPlugin_50", "epm-eb-formplugin"));
                }
                xssfWorkbooks.add(xssFWorkbook);
            }
            return xssfWorkbooks;
        } catch (Exception e) {
            log.error(e);
            throw new KDBizException(ResManager.loadKDString("上传的文件格式不正确，请上传excel文件。", "BgmReportImportDataPlugin_51", "epm-eb-formplugin"));
        }
    }


    /**
     * 获取导入文件
     */
    public List<InputStream> getImportStreamFromCache(IPageCache pageCache) {
        // fileUrl holds a JSON list of download URLs. The configKey and id parameters in each
        // URL's query string name a file in the temporary file cache, and its stream is added in
        // list order. A missing fileUrl or an empty list ends in the upload-first message, and a
        // malformed URL ends in the parse-failure message. The caller must close the streams.
        TempFileCacheDownloadable fileCache = (TempFileCacheDownloadable) CacheFactory.getCommonCacheFactory().getTempFileCache();
        String fileUrl = pageCache.get("fileUrl");
        List<InputStream> inputStreams = new ArrayList<>(16);
        if (fileUrl != null) {
            //路径转化为list,遍历list获取每一个路径
            List<String> urls = SerializationUtils.fromJsonString(fileUrl, List.class);
            try {
                for (String url : urls) {
                    String[] reqParams = new URL(url).getQuery().split("&");
                    Map<String, String> map = new HashMap<>(16);
                    for (String param : reqParams) {
                        String[] keyValue = param.split("=");
                        map.put(keyValue[0], keyValue[1]);
                    }
                    TempFileCacheDownloadable.Content content = fileCache.get(map.get("configKey"), map.get("id"));
                    InputStream inputStream = content.getInputStream();
                    inputStreams.add(inputStream);
                }
            } catch (MalformedURLException e) {
                log.error(e);
                throw new KDBizException(ResManager.loadKDString("解析上传文件失败，请联系管理员。", "BgmReportImportDataPlugin_52", "epm-eb-formplugin"));
            }
        }
        if (inputStreams.size() == 0) {
            throw new KDBizException(ResManager.loadKDString("请先上传Excel文档。", "BgmReportImportDataPlugin_53", "epm-eb-formplugin"));
        }
        return inputStreams;
    }

}
