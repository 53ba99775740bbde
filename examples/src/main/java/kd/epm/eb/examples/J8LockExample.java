package kd.epm.eb.examples;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.utils.ExcelUtils;
import kd.epm.eb.formplugin.report.excel.POIDynamicReportProcess;
import kd.epm.eb.formplugin.report.excel.POIFixReportProcess;
import kd.epm.eb.formplugin.report.excel.command.POIExportCommand;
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
import kd.epm.eb.spread.command.style.AreasStyle;
import kd.epm.eb.spread.command.stylecontroller.FixSpreadStyleControlContext;
import kd.epm.eb.spread.command.stylecontroller.ISpreadStyleControl;
import kd.epm.eb.spread.command.stylecontroller.styleset.CellMarkerForAdjustDataColorController;
import kd.epm.eb.spread.command.stylecontroller.styleset.fix.FixEnumMetricCellController;
import kd.epm.eb.spread.control.POISpreadContainer;
import kd.epm.eb.spread.template.ITemplateModel;
import kd.epm.eb.spread.template.afix.FixTemplateModel;

/**
 * J8 locks: plays the host's report form, which greys out the cells its lock controllers lock
 * (the cells the import refuses as locked) and styles those its style controllers mark.
 * Usage: J8LockExample modelId templateNumber Dim:member;Dim:member... reportProcessId data.sql...
 * Builds the report of the template for those page members, runs the import's lock controllers
 * (the fixed or the dynamic set, each on its own) and, for a fixed template, the style
 * controllers, and prints the template cells each one marks.
 */
public class J8LockExample {
    public static void main(String[] args) {
        for (int i = 4; i < args.length; i++) {
            ExampleSupport.runScript(args[i]);
        }
        Long modelId = Long.valueOf(args[0]);
        IFormView view = new IFormView("bgm-lock");
        view.getFormShowParameter().setCustomParam("modelId", args[0]);
        DynamicObject template = BusinessDataServiceHelper.loadSingle("eb_templateentity", "id,number,name,templatetype,dataunit,dataset,model,data",
                new QFilter("model", "=", modelId).and("number", "=", args[1]).toArray());
        POIExportCommand command = new POIExportCommand(view);
        ITemplateModel model = command.buildTemplateModel(template, view.getPageCache(), 0L);
        Map<String, String> pageMembers = new LinkedHashMap<>();
        for (String dimMember : args[2].split(";")) {
            pageMembers.put(dimMember.split(":")[0], dimMember.split(":")[1]);
        }
        command.setDefaultPageDimMapToTemplateModel(pageMembers, model, ModelCacheContext.getOrCreate(modelId));
        boolean fixed = model instanceof FixTemplateModel;
        AbstractReportPlugin plugin = fixed ? new POIFixReportProcess(new POISpreadContainer(), "", null, false)
                : new POIDynamicReportProcess(new POISpreadContainer(), "", false);
        plugin.setView(view);
        plugin.setTemplateModel(model);
        plugin.afterCreateNewData(null);

        List<ISpreadLockControl> locks = fixed
                ? List.of(new DimRelationLockController(view), new FixRollCellLockController(), new FixDataLockCellLockController(),
                new AdjustDecomposeCellLockController(), new FixActualChangesLeafCellLockController(),
                new FixApproveNeedLockCellController(args[3], view), new FixMetricCellLockController())
                : List.of(new DimRelationLockController(view), new RollCellLockController(), new DataLockCellLockController(),
                new AdjustDecomposeCellLockController(), new ActualChangesLeafCellLockController(),
                new ApproveNeedLockCellController(args[3], view));
        System.out.println("template " + args[1] + (fixed ? " (fixed)" : " (dynamic)") + ", page " + pageMembers);
        for (ISpreadLockControl lock : locks) {
            FixSpreadLockContext context = new FixSpreadLockContext(plugin.getSpreadManager(), model);
            lock.controlfix(context);
            print("locked by " + lock.getClass().getSimpleName(), context.getAreasStyles());
        }
        if (fixed) {
            for (ISpreadStyleControl style : List.of(new FixEnumMetricCellController(), new CellMarkerForAdjustDataColorController())) {
                FixSpreadStyleControlContext context = new FixSpreadStyleControlContext(plugin.getSpreadManager(), model);
                style.controlFix(context);
                print("styled by " + style.getClass().getSimpleName(), context.getAreasStyles());
            }
        }
    }

    private static void print(String title, List<AreasStyle> styles) {
        List<String> cells = new ArrayList<>();
        styles.forEach(style -> style.getRange().forEach(area -> cells.add(ExcelUtils.xy2Pos(area.getC(), area.getR()))));
        System.out.println(title + ": " + (cells.isEmpty() ? "-" : String.join(" ", cells)));
    }
}
