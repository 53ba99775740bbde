/*
 * Serves OLAP metadata read from a model's cache, fetched with ModelCacheContext.getOrCreate on
 * every call. Dimension requests go through meta, which loads the members of one view and writes
 * id, names, system flag, tree model, view, member count and root numbers as JSON. Member requests
 * pick members through field and write each one through json. Connection information comes from
 * ConnectionManager's data source for the cached model, plus the cube numbers.
 */
package kd.epm.eb.service.openapi;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.olapdao.ConnectionManager;
import kd.epm.eb.common.olapdao.ShrekDataSource;
import kd.epm.eb.common.shrek.util.ShrekOlapUtils;
import kd.epm.eb.common.utils.JSONUtils;

/**
 * OLAP metadata of a model from the model cache, as JSON keyed by number. A module is a dataset.
 */
public class MPOlapServiceImpl implements MPOlapService {

    /** Dimension number to metadata, for the model's dimensions the dataset uses, with the view it shows. */
    @Override
    public Map<String, String> loadModuleAllDimensionMetas(long modelId, long moduleId) {
        IModelCacheHelper cache = ModelCacheContext.getOrCreate(modelId);
        // views may be null or lack a dimension; meta then gets a null view, the same value
        // loadModuleDimensionMeta passes.
        Map<String, Long> views = cache.getViewsByDataSet(moduleId);
        Map<String, String> metas = new LinkedHashMap<>();
        // Only "dimension" is selected, yet the referenced dimension's number is read; dimensions
        // the cache does not know are skipped.
        for (DynamicObject row : BusinessDataServiceHelper.load("eb_datasetdimension", "dimension", new QFilter("dataset", "=", moduleId).toArray())) {
            Dimension dim = cache.getDimension(row.getString("dimension.number"));
            if (dim != null) {
                metas.put(dim.getNumber(), meta(cache, dim, views == null ? null : views.get(dim.getNumber())));
            }
        }
        return metas;
    }

    /** Metadata of the dimension with this name (or number) over its whole tree; null if none. */
    @Override
    public String loadModuleDimensionMeta(long modelId, String name) {
        IModelCacheHelper cache = ModelCacheContext.getOrCreate(modelId);
        for (Dimension dim : cache.getDimensions()) {
            // The first dimension in cache order whose name or number equals the argument wins.
            if (dim.getName().equals(name) || dim.getNumber().equals(name)) {
                return meta(cache, dim, null);
            }
        }
        return null;
    }

    /**
     * Members whose field (id, number, name or longnumber) has one of the values, and their children
     * when isLoadChild is true. Member trees do not change by version or period here.
     */
    @Override
    public Map<String, String> loadDimensionMembers(long modelId, String dimension, long versionId, long period,
            String fieldIdName, Collection<?> fieldValue, Boolean isLoadChild) {
        IModelCacheHelper cache = ModelCacheContext.getOrCreate(modelId);
        // Values are compared as strings, so a Long 300102 matches an id field; an unknown field
        // name throws IllegalArgumentException only once a member is tested.
        Set<String> values = fieldValue.stream().map(String::valueOf).collect(Collectors.toSet());
        Map<String, String> members = new LinkedHashMap<>();
        // Members come in the cache's order for view 0, not in the order of the values: asking for
        // E02, E01 yields E01, E02.
        for (Member member : cache.getMembers(dimension, 0L)) {
            if (values.contains(field(member, fieldIdName))) {
                members.put(member.getNumber(), json(cache, member));
                if (Boolean.TRUE.equals(isLoadChild)) {
                    // Children go in after their parent; a child that also matches is put again
                    // under its existing key and keeps its first position.
                    cache.getChildren(member, false).forEach(child -> members.put(child.getNumber(), json(cache, child)));
                }
            }
        }
        return members;
    }

    /** Server, port, user and password as stored (encrypted), and the cube numbers; empty if unknown. */
    @Override
    public Map<String, String> getOlapConnectionInformation(long model) {
        Map<String, String> info = new LinkedHashMap<>();
        Model modelObj = ModelCacheContext.getOrCreate(model).getModelobj();
        // A model whose cache has no model object, or one without a data source, gives an empty
        // map.
        ShrekDataSource ds = modelObj == null ? null : ConnectionManager.getInstance().getDataSource(modelObj);
        if (ds != null) {
            info.put("ip", ds.getIp());
            info.put("port", ds.getPort());
            info.put("username", ds.getUsername());
            info.put("password", ds.getPassword());
            StringJoiner cubes = new StringJoiner(",");
            // An EB-built model has the one cube from ShrekOlapUtils; any other lists the number
            // of each eb_dataset of the model, for example "H3DS1,H3DS2".
            if (modelObj.isModelByEB()) {
                cubes.add(ShrekOlapUtils.getCubeNumber(modelObj));
            } else {
                for (DynamicObject row : BusinessDataServiceHelper.load("eb_dataset", "number", new QFilter("model", "=", model).toArray())) {
                    cubes.add(row.getString("number"));
                }
            }
            info.put("cube", cubes.toString());
        }
        return info;
    }

    /**
     * Gives the chosen field as text for matching; "id" becomes its decimal string.
     */
    private static String field(Member member, String fieldIdName) {
        return switch (fieldIdName) {
            case "id" -> String.valueOf(member.getId());
            case "number" -> member.getNumber();
            case "name" -> member.getName();
            case "longnumber" -> member.getLongNumber();
            default -> throw new IllegalArgumentException("Unknown member field: " + fieldIdName);
        };
    }

    private static String meta(IModelCacheHelper cache, Dimension dim, Long viewId) {
        List<Member> members = cache.getMembers(dim.getNumber(), viewId);
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("id", dim.getId());
        meta.put("number", dim.getNumber());
        meta.put("name", dim.getName());
        meta.put("system", SysDimensionEnum.include(dim.getNumber(), false));
        meta.put("membermodel", dim.getMemberTreemodel());
        meta.put("view", viewId);
        meta.put("membercount", members.size());
        // Roots are the view's members that have no parent in the cache.
        meta.put("roots", members.stream().filter(m -> cache.getParent(m) == null).map(Member::getNumber).toArray());
        return JSONUtils.toString(meta);
    }

    private static String json(IModelCacheHelper cache, Member member) {
        Member parent = cache.getParent(member);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", member.getId());
        map.put("number", member.getNumber());
        map.put("name", member.getName());
        // A member without a parent writes JSON null.
        map.put("parent", parent == null ? null : parent.getNumber());
        map.put("level", member.getLevel());
        map.put("leaf", member.isLeaf());
        map.put("aggtype", member.getAggType());
        return JSONUtils.toString(map);
    }
}
