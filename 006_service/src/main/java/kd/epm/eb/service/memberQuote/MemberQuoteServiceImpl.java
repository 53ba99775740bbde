/*
 * Keeps quote rows in t_eb_memberquote with plain SQL on the epm route. Writes go straight to
 * DB.execute or DB.update. Reads append a where clause to SELECT, expand collections with in,
 * order the values with params to match the placeholders, and collect the rows through query. Each
 * method taking a collection returns or does nothing when it is empty, so no statement carries an
 * empty in-list.
 */
package kd.epm.eb.service.memberQuote;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.exception.KDBizException;
import kd.epm.eb.common.constant.BgBaseConstant;
import kd.epm.eb.common.dao.memberQuote.MemberQuoteDao;

/** Quote relations kept in t_eb_memberquote. */
public class MemberQuoteServiceImpl implements MemberQuoteService {

    /**
     * Ends with "where ", so each query must pass a condition; fsourcetype can be filtered on but
     * is not read back.
     */
    private static final String SELECT = "select fmodel, fscheme, fsourceid, fdimension, ftargettype, ftargetid from t_eb_memberquote where ";

    @Override
    public void save(List<MemberQuoteDao> models) {
        if (models == null || models.isEmpty()) {
            return;
        }
        // The first quote's model is the reference, and the whole list is checked before any
        // insert, so a mixed batch writes nothing; a null model on the first quote throws
        // NullPointerException.
        Long modelId = models.get(0).getModelId();
        for (MemberQuoteDao quote : models) {
            if (!modelId.equals(quote.getModelId())) {
                throw new KDBizException(ResManager.loadResFormat("引用关系须属于同一个模型：%1、%2", "MemberQuoteService_0",
                        "epm-eb-service", modelId, quote.getModelId()));
            }
        }
        for (MemberQuoteDao quote : models) {
            DB.execute(BgBaseConstant.epm, "insert into t_eb_memberquote (fmodel, fscheme, fsourcetype, fsourceid, fdimension, ftargettype, ftargetid) values (?, ?, ?, ?, ?, ?, ?)",
                    new Object[] {quote.getModelId(), quote.getSchemeId(), quote.getSourceType(), quote.getSourceId(), quote.getDimension(), quote.getTargetType(), quote.getTargetId()});
        }
    }

    /** True when some quote was deleted. */
    @Override
    public boolean delete(int sourceType, Collection<Long> ids) {
        // Returns before any SQL, since an empty collection would give " in ()".
        if (ids == null || ids.isEmpty()) {
            return false;
        }
        // sourceType goes first in params to match fsourcetype = ?, then the ids; true only if a
        // row went, so deleting the same ids twice gives false the second time.
        return DB.update(BgBaseConstant.epm, "delete from t_eb_memberquote where fsourcetype = ? and fsourceid" + in(ids.size()), params(ids, sourceType)) > 0;
    }

    /** The target ids among targetIds that something in the model and scheme quotes. */
    @Override
    public Set<Long> queryQuote(Long modelId, Long schemeId, Set<Long> targetIds, int targetType) {
        Set<Long> quoted = new HashSet<>();
        if (targetIds.isEmpty()) {
            return quoted;
        }
        // Values run model, scheme, target type, then the ids; the result holds only ids that have
        // a row, with duplicates collapsed.
        for (Row row : query("fmodel = ? and fscheme = ? and ftargettype = ? and ftargetid" + in(targetIds.size()), params(targetIds, modelId, schemeId, targetType))) {
            quoted.add(row.getLong("ftargetid"));
        }
        return quoted;
    }

    /** Scheme id, then dimension number, to the target ids quoted in the model. */
    @Override
    public Map<Long, Map<String, Set<Long>>> queryQuote(Long modelId) {
        Map<Long, Map<String, Set<Long>>> quotes = new LinkedHashMap<>();
        // Rows come in fid order into linked maps, so schemes and dimensions keep first-seen
        // order, and every source type counts: rows (1, Entity, 11), (1, Account, 21), (2, Entity,
        // 12), (1, Entity, 13) give {1={Entity=[11, 13], Account=[21]}, 2={Entity=[12]}}.
        for (Row row : query("fmodel = ? order by fid", new Object[] {modelId})) {
            quotes.computeIfAbsent(row.getLong("fscheme"), k -> new LinkedHashMap<>())
                    .computeIfAbsent(row.getString("fdimension"), k -> new LinkedHashSet<>()).add(row.getLong("ftargetid"));
        }
        return quotes;
    }

    /** Model id, then template id, to its quotes {scheme id, dimension, target id, target type}. */
    @Override
    public Map<Long, Map<Long, List<Object[]>>> queryTemplateQuote(Set<Long> modelId) {
        Map<Long, Map<Long, List<Object[]>>> quotes = new LinkedHashMap<>();
        if (modelId.isEmpty()) {
            return quotes;
        }
        // Only template-sourced rows are read; a model without any gets no key in the result.
        for (Row row : query("fsourcetype = ? and fmodel" + in(modelId.size()) + " order by fid", params(modelId, MemberQuoteDao.SOURCE_TEMPLATE))) {
            quotes.computeIfAbsent(row.getLong("fmodel"), k -> new LinkedHashMap<>()).computeIfAbsent(row.getLong("fsourceid"), k -> new ArrayList<>())
                    .add(new Object[] {row.getLong("fscheme"), row.getString("fdimension"), row.getLong("ftargetid"), row.getInteger("ftargettype")});
        }
        return quotes;
    }

    /** Null memberIds clears every quote of the model in the scheme; an empty array clears none. */
    @Override
    public void clearQuote(Long modelId, Long schemeId, Long... memberIds) {
        // Calling with no ids passes an empty array and clears nothing; clearing all needs an
        // explicit (Long[]) null.
        if (memberIds == null) {
            DB.execute(BgBaseConstant.epm, "delete from t_eb_memberquote where fmodel = ? and fscheme = ?", new Object[] {modelId, schemeId});
        } else if (memberIds.length > 0) {
            DB.execute(BgBaseConstant.epm, "delete from t_eb_memberquote where fmodel = ? and fscheme = ? and ftargetid" + in(memberIds.length),
                    params(Arrays.asList(memberIds), modelId, schemeId));
        }
    }

    private static Object[] params(Collection<?> tail, Object... head) {
        List<Object> params = new ArrayList<>(Arrays.asList(head));
        params.addAll(tail);
        return params.toArray();
    }

    /**
     * For example, count 3 gives " in (?,?,?)".
     */
    private static String in(int count) {
        return " in (" + String.join(",", Collections.nCopies(count, "?")) + ")";
    }

    /**
     * Rows are copied out before the DataSet closes, so callers can iterate them afterwards.
     */
    private static List<Row> query(String where, Object[] params) {
        List<Row> rows = new ArrayList<>();
        try (DataSet ds = DB.queryDataSet("MemberQuoteService", BgBaseConstant.epm, SELECT + where, params)) {
            ds.forEach(rows::add);
        }
        return rows;
    }
}
