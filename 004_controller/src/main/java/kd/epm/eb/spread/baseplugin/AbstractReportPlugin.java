/*
 * Holds the state of one report session and drives it in order. setTemplateModel and the entity
 * and default-member setters come first. afterCreateNewData then collects dimension views, page
 * and hidden members and metric data types, and passes them to the subclass's createSpreadManager.
 * Spread actions write values into that manager, and beginSaveReportData sends its value cells to
 * the cube. initialize drops the manager, so getSpreadManager returns null until the next build.
 */
package kd.epm.eb.spread.baseplugin;

import java.math.BigDecimal;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.shrek.controller.ShrekOlapServiceHelper;
import kd.epm.eb.common.utils.DatasetServiceHelper;
import kd.epm.eb.common.utils.IDUtils;
import kd.epm.eb.spread.control.ISpreadContainer;
import kd.epm.eb.spread.control.POISpreadContainer;
import kd.epm.eb.spread.template.ITemplateModel;
import kd.epm.eb.spread.template.TemplateBaseInfo;
import kd.epm.eb.spread.template.dimension.PageViewDimMember;
import kd.epm.eb.spread.template.pagedim.IPageDimensionEntry;
import kd.epm.eb.spread.template.spreadmanager.IEbSpreadManager;
import kd.epm.eb.spread.template.viewpointdim.IViewPointDimensionEntry;
import org.apache.commons.lang3.StringUtils;

/**
 * A report form plug-in without a client: it builds the report of its template in memory
 * (afterCreateNewData), takes values into it (the spread actions) and saves them to the cube of
 * the template's dataset (beginSaveReportData).
 */
public abstract class AbstractReportPlugin {
    private static final Log log = LogFactory.getLog(AbstractReportPlugin.class);
    private final ISpreadContainer spreadContainer;
    private final boolean readOnly;
    private IFormView view;
    private Long taskProcessId;
    private String currentEntityNumber;
    private String currentEntityViewId;
    private String currentEntityLongNumber;
    private Long processId;
    private String processType;
    private ITemplateModel templateModel;
    /**
     * Dimension number to default member id, used for page dimensions the template leaves open.
     * setDefaultDimMember replaces the whole map, so a null map makes afterCreateNewData fail on
     * the first page dimension that has no template member.
     */
    private Map<String, Long> defaultDimMember = new HashMap<>();
    /**
     * Built by afterCreateNewData and cleared by initialize; it is null in between.
     */
    private IEbSpreadManager spreadManager;

    protected AbstractReportPlugin(ISpreadContainer spreadContainer, boolean readOnly) {
        this.spreadContainer = spreadContainer;
        this.readOnly = readOnly;
    }

    /** Builds the report of the template for the data the manager needs. */
    protected abstract IEbSpreadManager createSpreadManager(Map<String, Long> dimViews, Long busModelId,
                                                            Map<String, PageViewDimMember> pageViewDims, Map<String, Integer> metricTypes);

    /** Starts over: no report until afterCreateNewData builds one. */
    public void initialize() {
        this.spreadManager = null;
    }

    /**
     * Builds the report. The dimension views are the dataset's, the entity's the current one. A
     * page dimension takes the member chosen on the template, else the default member, else (the
     * entity) the current entity; hidden dimensions take their template members.
     */
    public void afterCreateNewData(EventObject e) {
        // A rebuilt POI container starts with an empty operate map, so results such as
        // backFloatF7Scopes from an earlier build do not carry over.
        if (spreadContainer instanceof POISpreadContainer && ((POISpreadContainer) spreadContainer).isHasRebuild()) {
            spreadContainer.getOperateMaps().clear();
        }
        // templateModel must be set before this call; everything below reads it.
        IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(templateModel.getModelId());
        Long datasetId = templateModel.getTemplateBaseInfo().getDatasetID();
        Map<String, Long> dimViews = new HashMap<>();
        Map<String, Long> datasetViews = modelCache.getViewsByDataSet(datasetId);
        // A dataset without views leaves the map empty rather than failing.
        if (datasetViews != null) {
            dimViews.putAll(datasetViews);
        }
        // The current entity view replaces the dataset's Entity view; when that id is empty, the
        // dataset's view stays.
        if (!IDUtils.isEmptyLong(IDUtils.toLong(currentEntityViewId))) {
            dimViews.put(SysDimensionEnum.Entity.getNumber(), IDUtils.toLong(currentEntityViewId));
        }
        Map<String, PageViewDimMember> pageViewDims = new LinkedHashMap<>();
        for (IPageDimensionEntry entry : templateModel.getPagemembentry()) {
            String dim = entry.getDimension().getNumber();
            String number = entry.getMember() == null ? null : entry.getMember().getNumber();
            // Order of choice for each page dimension: the template member, then the default
            // member id looked up in that dimension's view, then, for Entity only, the current
            // entity number. For example, Entity with no template member and no default takes
            // currentEntityNumber, while any other dimension with neither is left out of
            // pageViewDims.
            if (number == null && defaultDimMember.get(dim) != null) {
                Member member = modelCache.getMember(dim, dimViews.get(dim), defaultDimMember.get(dim));
                number = member == null ? null : member.getNumber();
            }
            if (number == null && SysDimensionEnum.Entity.getNumber().equals(dim)) {
                number = currentEntityNumber;
            }
            if (number != null) {
                pageViewDims.put(dim, new PageViewDimMember(number));
            }
        }
        // Hidden dimensions come after the page dimensions and replace a page entry with the same
        // number; each of them must carry a member.
        for (IViewPointDimensionEntry entry : templateModel.getViewpointmembentry()) {
            pageViewDims.put(entry.getDimension().getNumber(), new PageViewDimMember(entry.getMember().getNumber()));
        }
        Map<String, Integer> metricTypes = new HashMap<>();
        QFilter filter = new QFilter("model", "=", templateModel.getModelId());
        for (DynamicObject metric : QueryServiceHelper.query("epm_metricmembertree", "number,datatype", filter.toArray())) {
            // Metrics without a data type are skipped. The type text is trimmed and must parse as
            // an integer, or the build fails with NumberFormatException.
            if (StringUtils.isNotBlank(metric.getString("datatype"))) {
                metricTypes.put(metric.getString("number"), Integer.parseInt(metric.getString("datatype").trim()));
            }
        }
        // The business model id is derived from the template's dataset.
        this.spreadManager = createSpreadManager(dimViews, DatasetServiceHelper.getBusModelIdByDataset(datasetId), pageViewDims, metricTypes);
    }

    /**
     * Saves every value of the report with its full member coordinates to the cube of the
     * template's dataset. Numbers are entered in units of 10^dataunit and saved as amounts; other
     * values (dates, enum names) are saved as text.
     */
    public void beginSaveReportData() {
        TemplateBaseInfo info = templateModel.getTemplateBaseInfo();
        // Scale factor 10^dataunit, where a blank dataunit means 1. With dataunit 4 the factor is
        // 10000, so an entered 1.5 is saved as 15000.0. A negative dataunit makes pow throw
        // ArithmeticException.
        BigDecimal unit = StringUtils.isBlank(info.getDataunit()) ? BigDecimal.ONE : BigDecimal.TEN.pow(Integer.parseInt(info.getDataunit().trim()));
        Map<Map<String, String>, Object> cells = new LinkedHashMap<>();
        spreadManager.getValueCells().forEach((members, value) -> {
            String text = value.toString().trim();
            // A value is scaled when it is a Number or its trimmed text is a plain decimal such as
            // -12 or 3.50. Text such as 1e3 or 1,000 is saved unchanged as text. A Number whose
            // text is not a valid BigDecimal, such as a NaN Double, throws here.
            cells.put(members, value instanceof Number || text.matches("-?\\d+(\\.\\d+)?") ? new BigDecimal(text).multiply(unit) : text);
        });
        // Nothing to save means no dataset query and no cube call.
        if (cells.isEmpty()) {
            return;
        }
        DynamicObject dataset = QueryServiceHelper.queryOne("eb_dataset", "number",
                new QFilter("id", "=", info.getDatasetID()).toArray());
        // The count returned by the save is only logged.
        int saved = ShrekOlapServiceHelper.saveCellValues(ModelCacheContext.getOrCreate(templateModel.getModelId()).getModelobj(),
                new Dataset(info.getDatasetID(), dataset.getString("number")), cells);
        log.info("Report " + info.getNumber() + ": " + saved + " cells saved");
    }

    public IEbSpreadManager getSpreadManager() {
        return spreadManager;
    }

    public ISpreadContainer getspreadContainer() {
        return spreadContainer;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    public void setTaskProcessId(Long taskProcessId) {
        this.taskProcessId = taskProcessId;
    }

    public void setCurrentEntityNumber(String currentEntityNumber) {
        this.currentEntityNumber = currentEntityNumber;
    }

    public void setCurrentEntityViewId(String currentEntityViewId) {
        this.currentEntityViewId = currentEntityViewId;
    }

    public void setCurrentEntityLongNumber(String currentEntityLongNumber) {
        this.currentEntityLongNumber = currentEntityLongNumber;
    }

    public void setProcessId(Long processId) {
        this.processId = processId;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public ITemplateModel getTemplateModel() {
        return templateModel;
    }

    public void setTemplateModel(ITemplateModel templateModel) {
        this.templateModel = templateModel;
    }

    public void setDefaultDimMember(Map<String, Long> defaultDimMember) {
        this.defaultDimMember = defaultDimMember;
    }
}
