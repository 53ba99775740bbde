/*
 * Loads the control schemes that apply to one budget control request, using two queries. The first
 * collects the rule ids linked to the request's business model. The second reads the rule bill
 * rows for those ids that match the control business model and the given entity number, optionally
 * limited to the request's business time. Each row becomes a BgControlScheme, and the list is
 * returned sorted by ascending priority. An empty list comes back when controlData is null or the
 * model has no linked rules.
 */
package kd.epm.eb.control.utils;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.eb.common.constant.BgBaseConstant;
import kd.epm.eb.common.utils.CommonServiceHelper;
import kd.epm.eb.common.utils.JSONUtils;
import kd.epm.eb.control.impl.model.BgControlData;
import kd.epm.eb.control.impl.model.BgControlScheme;

/**
 * 查询定界规则方案
 *
 */
public class BgControlSchemeUtils {
    //日志工具
    private static final Log log = LogFactory.getLog(BgControlSchemeUtils.class);

    public static Collection<BgControlScheme> query(BgControlData controlData, String entityNumber) {
        // Passes isBatch as false, so the validity-time filter on business time always applies
        // through this overload.
        return query(controlData, entityNumber, false);
    }
    /**
     * 查询控制方案
     */
    public static Collection<BgControlScheme> query(BgControlData controlData, String entityNumber, boolean isBatch) {
        // The result is never null; callers get an empty list for null input or when nothing
        // matches.
        List<BgControlScheme> controlSchemes = new ArrayList<>(10);
        if (controlData == null) {
            return controlSchemes;
        }

        // A linked set drops repeated ids but keeps the first-seen order, so rows 5, 3, 5 yield
        // [5, 3].
        Set<Long> schemaIds = Sets.newLinkedHashSet();
        //根据预算模型查询出关联定界规则方案
        String sql = "select fid from t_eb_dimmaterule where fmodelid = ?";
        try (DataSet ruleDs = DB.queryDataSet("queryControlSchema", BgBaseConstant.epm, sql,
                new Object[]{controlData.getBizModel().getId()})) {
            if (ruleDs != null) {
                for (Row row : ruleDs) {
                    schemaIds.add(row.getLong("fid"));
                }
            }
        }

        // The set is never null at this point; the size check only skips the second query when the
        // model has no rules.
        if (schemaIds == null || schemaIds.size() == 0) {
            return controlSchemes;
        }

        // A missing control business model id is bound as 0, so only rule rows stored with
        // fbussmodelid 0 can match.
        Long controlBusModelId = controlData.getBizModel().getControlBusModelId();
        if (controlBusModelId == null) {
            controlBusModelId = 0L;
        }
        //查询方案下所有控制规则
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append("select t.fdetailid, t.fbillid, t.fnumber, t.fbussmodelid,t.feffectivetime,t.finvalidtime," +
                        "t.fentryfieldid, t.faccountfieldid, t.fyearfieldid, t.fcurrencyfieldid, " +
                        "t.fchangetypefield, t.fmetricfield, t.fuserdefined1fieldid, t.fuserdefined2fieldid, " +
                        "t.fuserdefined3fieldid, t.fuserdefined4fieldid, t.fuserdefined5fieldid, " +
                        "t.fuserdefined6fieldid, t.fentryfieldextid, t.faccountfieldextid, t" +
                        ".fcurrencyfieldextid, " +
                        "t.fchangetypefieldextid, t.fuserdefined1fieldextid, t.fuserdefined2fieldextid, " +
                        "t.fuserdefined3fieldextid, t.fuserdefined4fieldextid, t.fuserdefined5fieldextid, " +
                        "t.fuserdefined6fieldextid, t.fentrydimsionmapid, t.faccountdimsionmapid, " +
                        "t.fcurrencydimsionmapid, t.fchangetypedimsionmapid, t.fuserdefined1dimsionmapid, " +
                        "t.fuserdefined2dimsionmapid, t.fuserdefined3dimsionmapid, t.fuserdefined4dimsionmapid, " +
                        "t.fuserdefined5dimsionmapid, t.fuserdefined6dimsionmapid, t.fuserdefineddimid1, " +
                        "t.fuserdefineddimid2, t.fuserdefineddimid3, t.fuserdefineddimid4, t.fuserdefineddimid5, " +
                        "t.fuserdefineddimid6, t.fqfilter, t.fpriority " +
                        "from t_eb_dimmaterulebill t " +
                        "left join t_eb_structofbill b on t.fbillid = b.fid " +
                        "left join t_eb_dimmateruleapp c on c.fentryid = t.fentryid ", new Object[0]);
        sqlBuilder.append("where ", new Object[0]);
        // Filtering on c.fid in the where clause drops rows with no matching app entry, so this
        // left join behaves like an inner join; b.fnumber does the same for the bill join.
        sqlBuilder.appendIn("c.fid", schemaIds.toArray());
        sqlBuilder.append(" and t.fbussmodelid = ?", new Object[]{controlBusModelId});
        sqlBuilder.append(" and b.fnumber = ?", new Object[]{entityNumber});
        // Batch mode returns rules of every validity window. Otherwise a rule is kept when it
        // starts no later than the business time and is either open-ended or ends no earlier than
        // it.
        if(!isBatch){
            sqlBuilder.append(" and t.feffectivetime <= ?", new Object[]{controlData.getBizTime()});
            sqlBuilder.append(" and (t.finvalidtime is null or t.finvalidtime >= ?)", new Object[]{controlData.getBizTime()});
        }
        List<Map<String, Object>> schemas = null;
        try (DataSet entryDs = DB.queryDataSet("queryControlSchemaEntry", BgBaseConstant.epm, sqlBuilder)) {
            schemas = CommonServiceHelper.transDataSet(entryDs);
        }
        BgControlScheme controlScheme = null;
        if (schemas != null) {
            for (Map<String, Object> schema : schemas) {
                // The row query does not select the model id, so it is added to each map before
                // the scheme is built from it.
                schema.put("fmodelid", controlData.getBizModel().getId());
                log.info("budget-control-log : " + JSONUtils.toString(schema));
                controlScheme = new BgControlScheme(entityNumber, controlData.getBizModel(), schema, controlData.getStats());
                controlSchemes.add(controlScheme);
            }
            if (controlSchemes.size() > 1) {
                // List.sort is stable, so schemes with equal priority keep their query order.
                controlSchemes.sort(Comparator.comparingInt(BgControlScheme::getPriority));
            }
        } else {
            log.info("budget-control-log : schemas is null.");
        }
        return controlSchemes;
    }

}
