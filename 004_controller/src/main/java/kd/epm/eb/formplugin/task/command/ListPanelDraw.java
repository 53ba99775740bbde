/*
 * Queries t_eb_taskprocess rows for one model, organisation and template, returning the id, task,
 * entity and template columns. The constructor keeps the model, task package, organisation and
 * task. getTaskProcessList adds a package or task condition only when that value is not blank, and
 * binds every value as a parameter.
 */
package kd.epm.eb.formplugin.task.command;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.form.IFormView;
import kd.epm.eb.common.constant.BgBaseConstant;
import kd.epm.eb.common.utils.IDUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The task list of an organisation: the reports (eb_taskprocess) its tasks ask for, narrowed to the
 * task package and task chosen, when chosen.
 */
public class ListPanelDraw {
    private final Long modelId;
    private final String taskPack;
    private final String entityId;
    private final String task;

    public ListPanelDraw(Long modelId, String userRole, String taskPack, String entityId, String task, String filterCache,
                         IFormView view, boolean isImport) {
        this.modelId = modelId;
        this.taskPack = taskPack;
        this.entityId = entityId;
        this.task = task;
    }

    public DataSet getTaskProcessList(long templateId) {
        StringBuilder sql = new StringBuilder("select fid, ftask, fentity, ftemplate from t_eb_taskprocess where fmodel = ? and fentity = ? and ftemplate = ?");
        // The string ids go through IDUtils.toLong. Params must follow the order of the
        // placeholders, so each appended condition adds its value right after.
        List<Object> params = new ArrayList<>(List.of(modelId, IDUtils.toLong(entityId), templateId));
        if (StringUtils.isNotBlank(taskPack)) {
            sql.append(" and ftaskpackage = ?");
            params.add(IDUtils.toLong(taskPack));
        }
        if (StringUtils.isNotBlank(task)) {
            sql.append(" and ftask = ?");
            params.add(IDUtils.toLong(task));
        }
        return DB.queryDataSet("ListPanelDraw", BgBaseConstant.epm, sql.toString(), params.toArray());
    }
}
