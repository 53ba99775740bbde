package kd.epm.eb.common.shrek.controller;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.olap.common.CommandTypes;
import kd.bos.olap.dataSources.CellCommandInfo;
import kd.bos.olap.dataSources.MetadataCommandInfo;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.metadata.MetadataTypes;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.olapdao.ConnectionManager;
import kd.epm.eb.common.shrek.domain.ShrekConfig;
import kd.epm.eb.common.shrek.util.ShrekOlapUtils;

/**
 * Keeps the OLAP cubes in step with the model: members and cell values.
 */
public class ShrekOlapServiceHelper {

    /**
     * Creates new members in the cube of each dataset (the model's one cube for EB models), under
     * their parents in the member tree.
     */
    public static void addCubeMembers(Model model, List<Dataset> datasets, String dimension, List<Member> members,
            ShrekConfig config) {
        IModelCacheHelper cache = ModelCacheContext.getOrCreate(model.getId());
        Set<String> cubes = new LinkedHashSet<>();
        for (Dataset dataset : datasets) {
            cubes.add(model.isModelByEB() ? ShrekOlapUtils.getCubeNumber(model) : ShrekOlapUtils.getCubeNumber(dataset));
        }
        for (String cube : cubes) {
            OlapConnection conn = ConnectionManager.getInstance().openConnection(config.getDataSource(), cube);
            try {
                for (Member member : members) {
                    Member parent = cache.getMember(dimension, member.getParentId());
                    sendMember(conn, dimension, member, parent == null ? null : parent.getNumber(), CommandTypes.create);
                }
            } finally {
                ShrekOlapUtils.close(conn);
            }
        }
    }

    /** Models that keep one cube per dataset send member changes to each dataset's cube. */
    public static boolean needDMLOlap(DynamicObject modelRow) {
        return !Model.of(modelRow).isModelByEB();
    }

    /**
     * Writes the member and its whole subtree again to the dataset's cube. A null member (the
     * parent of a root) sends nothing.
     */
    public static void updateCubeMember(Model model, Dataset dataset, String dimension, Member member, ShrekConfig config) {
        if (member == null) {
            return;
        }
        String cube = model.isModelByEB() ? ShrekOlapUtils.getCubeNumber(model) : ShrekOlapUtils.getCubeNumber(dataset);
        updateSubtree(model, ConnectionManager.getInstance().openConnection(config.getDataSource(), cube), dimension, member);
    }

    static void updateSubtree(Model model, OlapConnection conn, String dimension, Member member) {
        try {
            Member parent = ModelCacheContext.getOrCreate(model.getId()).getParent(member);
            sendMember(conn, dimension, member, parent == null ? null : parent.getNumber(), CommandTypes.update);
            sendChildren(conn, dimension, member);
        } finally {
            ShrekOlapUtils.close(conn);
        }
    }

    private static void sendChildren(OlapConnection conn, String dimension, Member member) {
        for (Member child : member.getChildren()) {
            sendMember(conn, dimension, child, member.getNumber(), CommandTypes.update);
            sendChildren(conn, dimension, child);
        }
    }

    private static void sendMember(OlapConnection conn, String dimension, Member member, String parent, CommandTypes action) {
        MetadataCommandInfo cmd = new MetadataCommandInfo();
        cmd.setMetadataType(MetadataTypes.Member);
        cmd.setAction(action);
        cmd.setDimension(dimension);
        cmd.setName(member.getNumber());
        cmd.setParent(parent);
        cmd.setAggType(member.getAggType());
        new OlapCommand(conn, cmd).executeNonQuery();
    }

    /**
     * Saves cell values to the cube of the dataset (the model's cube for EB models). Each key maps
     * dimension numbers to member numbers; a null value clears the cell. Returns the cells written.
     */
    public static int saveCellValues(Model model, Dataset dataset, Map<Map<String, String>, Object> cells) {
        CellCommandInfo cmd = new CellCommandInfo();
        cmd.setAction(CommandTypes.save);
        cells.forEach(cmd::addCell);
        return (Integer) execute(model, dataset, cmd, true);
    }

    /** The cells of the cube whose coordinates hold every member the filter names. */
    @SuppressWarnings("unchecked")
    public static Map<Map<String, String>, Object> queryCellValues(Model model, Dataset dataset, Map<String, String> filter) {
        CellCommandInfo cmd = new CellCommandInfo();
        cmd.setAction(CommandTypes.query);
        cmd.setFilter(filter);
        return (Map<Map<String, String>, Object>) execute(model, dataset, cmd, false);
    }

    private static Object execute(Model model, Dataset dataset, CellCommandInfo cmd, boolean write) {
        OlapConnection conn = ConnectionManager.getInstance().getConnection(model, dataset);
        try {
            conn.Open();
            OlapCommand command = new OlapCommand(conn, cmd);
            return write ? command.executeNonQuery() : command.executeReader();
        } finally {
            ShrekOlapUtils.close(conn);
        }
    }
}
