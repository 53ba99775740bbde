/*
 * Checks lock and style controllers on templates built from JSON for model 880; data() inserts its
 * members, data lock, relation, adjust record, actual change and report process rows. locked()
 * runs the lock controllers in order on one shared context and turns all area styles into a sorted
 * set of row,col strings, so each test compares the union of every locked cell. The style test
 * instead reads each controller's styles by position.
 */
package kd.epm.eb.spread.command.lockcontroller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.form.IFormView;
import kd.epm.eb.spread.command.lockcontroller.lockcell.DataLockCellLockController;
import kd.epm.eb.spread.command.lockcontroller.lockcell.RollCellLockController;
import kd.epm.eb.spread.command.lockcontroller.lockcell.fix.DimRelationLockController;
import kd.epm.eb.spread.command.lockcontroller.lockcell.fix.FixActualChangesLeafCellLockController;
import kd.epm.eb.spread.command.lockcontroller.lockcell.fix.FixApproveNeedLockCellController;
import kd.epm.eb.spread.command.lockcontroller.lockcell.fix.FixMetricCellLockController;
import kd.epm.eb.spread.command.style.AreasStyle;
import kd.epm.eb.spread.command.stylecontroller.FixSpreadStyleControlContext;
import kd.epm.eb.spread.command.stylecontroller.styleset.CellMarkerForAdjustDataColorController;
import kd.epm.eb.spread.command.stylecontroller.styleset.fix.FixEnumMetricCellController;
import kd.epm.eb.spread.template.BaseTemplateModel;
import kd.epm.eb.spread.template.DefaultTemplateModel;
import kd.epm.eb.spread.template.TemplateBaseInfo;
import kd.epm.eb.spread.template.afix.FixTemplateModel;
import kd.epm.eb.spread.template.spreadmanager.EbSpreadManager;
import kd.epm.eb.spread.template.spreadmanager.IEbSpreadManager;
import kd.epm.eb.spread.template.spreadmanager.fix.FixSpreadManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Model 880: entities E1, E2; account A with leaves A1, A2.
 */
class LockControllerTest {

    @BeforeAll
    static void data() {
        // splitScript breaks the script at its statement ends, so each insert is executed
        // separately on the epm route.
        for (String sql : DB.splitScript("insert into t_epm_model (fid, fnumber) values (880, 'M880');\n"
                + "insert into t_epm_dimension (fid, fmodel, fnumber) values (8801, 880, 'Entity'), (8802, 880, 'Account');\n"
                + "insert into t_epm_entitymembertree (fid, fmodel, fdimension, fnumber) values (8811, 880, 8801, 'E1'), (8812, 880, 8801, 'E2');\n"
                + "insert into t_epm_accountmembertree (fid, fmodel, fdimension, fparent, fnumber, fisleaf) values"
                + " (8821, 880, 8802, null, 'A', false), (8822, 880, 8802, 8821, 'A1', true), (8823, 880, 8802, 8821, 'A2', true);\n"
                + "insert into t_eb_datalock (fmodel, fentity, fperiod, fversion, fdatatype, faudittrail) values (880, 8812, 0, 0, 0, 9);\n"
                + "insert into t_eb_dimrelation (fid, fmodel, fmembers) values (8831, 880, 'Entity=E1;Account=A2');\n"
                + "insert into t_eb_adjustrecord (fid, fmodel, fmembers) values (8833, 880, 'Metric=M2');\n"
                + "insert into t_eb_actualchange (fid, fmodel, fmembers) values (8832, 880, 'Account=A1');\n"
                + "insert into t_eb_reportprocess (fid, fmodel, fstatus) values (8841, 880, '2');\n"
                + "insert into t_epm_metricmembertree (fid, fmodel, fnumber, fdatatype) values (8824, 880, 'M4', '5');\n"
                + "insert into t_epm_metricmembertree_enumentryentity (fentryid, fid, fenumname) values (8825, 8824, 'X');")) {
            DB.update(DBRoute.of("epm"), sql, new Object[0]);
        }
    }

    private static <T extends BaseTemplateModel> T template(Class<T> type, String json) throws Exception {
        // Field visibility ANY lets Jackson fill private fields from the JSON without setters; the
        // base info set afterwards carries 880 as its last argument.
        T model = new ObjectMapper().setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY).readValue(json, type);
        model.setTemplateBaseInfo(new TemplateBaseInfo(8851L, "T", "T", "0", "0", 0L, 880L));
        return model;
    }

    /** Locked cells as "row,col". */
    private static Set<String> locked(FixSpreadLockContext context, ISpreadLockControl... controllers) {
        for (ISpreadLockControl controller : controllers) {
            // Controllers run in argument order on the same context, so later ones add their
            // styles to those already there.
            controller.controlfix(context);
        }
        return cells(context.getAreasStyles());
    }

    private static Set<String> cells(List<AreasStyle> styles) {
        // The TreeSet sorts the cells and drops duplicates, so a cell locked by two controllers
        // counts once.
        Set<String> cells = new TreeSet<>();
        styles.forEach(style -> style.getRange().forEach(area -> cells.add(area.getR() + "," + area.getC())));
        return cells;
    }

    @Test
    void rolledUpAndDataLockedCellsAreLockedFreeLeafCellsAreNot() throws Exception {
        DefaultTemplateModel model = template(DefaultTemplateModel.class, "{\"partition\":{\"startposition\":\"A1\","
                + "\"rowDims\":[\"Account\"],\"colDims\":[\"Entity\"],\"rows\":[[\"A\"],[\"A1\"],[\"A2\"]],\"cols\":[[\"E1\"],[\"E2\"]]}}");
        // With the partition at A1, row 0 and column 0 hold the member headers, so the data cells
        // are rows 1 to 3 and columns 1 to 2.
        IEbSpreadManager manager = new EbSpreadManager(model, new HashMap<>(), 0L, new LinkedHashMap<>(), new HashMap<>());
        FixSpreadLockContext context = new FixSpreadLockContext(manager, model);
        // row 1 is A (rolled up), column 2 is E2 (data-locked; the lock's audit trail is not in the
        // report); A1 and A2 under E1 stay free
        assertEquals(Set.of("1,1", "1,2", "2,2", "3,2"),
                locked(context, new RollCellLockController(), new DataLockCellLockController()));
    }

    @Test
    void fixedAreaLocksRelationsActualsAndSubmittedReports() throws Exception {
        FixTemplateModel model = template(FixTemplateModel.class, "{\"areas\":[{\"range\":\"B3:D5\",\"floatDim\":\"Account\","
                + "\"floatScope\":\"A\",\"rowDims\":[\"Account\"],\"colDims\":[\"Entity\"],\"rows\":[[\"A1\"],[\"\"]],\"cols\":[[\"E1\"],[\"E2\"]]}]}");
        FixSpreadManager manager = new FixSpreadManager(model, new HashMap<>(), 0L, new LinkedHashMap<>(), new HashMap<>());
        // Fills the empty float row, data row 1, with A2, so that sheet row 4 takes part as
        // account A2.
        manager.getMultiAreaManager().get(0).setFloatMember(1, "A2", "A2");
        IFormView view = new IFormView("lock");
        view.getFormShowParameter().setCustomParam("modelId", "880");
        // data rows 3 (A1) and 4 (float A2); data columns C (E1) and D (E2)
        assertEquals(Set.of("3,2", "3,3", "4,2"), locked(new FixSpreadLockContext(manager, model),
                new DimRelationLockController(view), new FixActualChangesLeafCellLockController(),
                new FixApproveNeedLockCellController("0", view)));
        // The context is fresh, so the four cells below come from the approve controller alone;
        // process 8841 has status 2 in the data.
        FixSpreadLockContext context = new FixSpreadLockContext(manager, model);
        assertEquals(Set.of("3,2", "3,3", "4,2", "4,3"), locked(context, new FixApproveNeedLockCellController("8841", view)));
        // The submitted process also sets the stop flag on the context.
        assertTrue(context.isStopcommand());
    }

    @Test
    void enumAndAdjustedCellsGetStylesUntypedMetricCellsAreLocked() throws Exception {
        FixTemplateModel model = template(FixTemplateModel.class, "{\"areas\":[{\"range\":\"A1:E2\",\"rowDims\":[\"Account\"],"
                + "\"colDims\":[\"Metric\"],\"rows\":[[\"A1\"]],\"cols\":[[\"M1\"],[\"M2\"],[\"M3\"],[\"M4\"]]}]}");
        // The last argument maps metric numbers to data types; M3 has no entry.
        FixSpreadManager manager = new FixSpreadManager(model, new HashMap<>(), 0L, new LinkedHashMap<>(), Map.of("M1", 5, "M2", 1, "M4", 5));
        FixSpreadStyleControlContext styles = new FixSpreadStyleControlContext(manager, model);
        // The enum controller runs first and the adjust controller second, so the first style
        // belongs to the enum check and the second to the adjust check. Reversing the calls would
        // break the subList indexes below.
        new FixEnumMetricCellController().controlFix(styles);
        new CellMarkerForAdjustDataColorController().controlFix(styles);
        // M1 is of the enum type with no enum value listed, M2 adjusted, M3 has no data type, M4 lists X
        assertEquals(Set.of("1,1"), cells(styles.getAreasStyles().subList(0, 1)));
        assertEquals(Set.of("1,2"), cells(styles.getAreasStyles().subList(1, 2)));
        // On a fresh context, only M3, the metric with no data type, is locked.
        assertEquals(Set.of("1,3"), locked(new FixSpreadLockContext(manager, model), new FixMetricCellLockController()));
    }
}
