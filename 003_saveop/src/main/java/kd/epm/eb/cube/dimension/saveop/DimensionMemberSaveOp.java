/*
 * Handles the save operation for a dimension member tree record. A validator is registered first.
 * Before commit, the code decides whether the member is new or edited, rebuilds its long number,
 * updates the parent's leaf flag, and copies name changes to view members. After commit, it pushes
 * the member to the OLAP cube and, outside EB-type models, refreshes property cache versions and
 * posts change events. The isAdd, isEb and oldIds fields carry state from
 * beginOperationTransaction to afterExecuteOperationTransaction, so both hooks must run in that
 * order for the same save.
 */
package kd.epm.eb.cube.dimension.saveop;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.cache.impl.View;
import kd.epm.eb.common.cache.propertycache.MemberPropCacheService;
import kd.epm.eb.common.enums.ApplicationTypeEnum;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.eventbus.EventBusUtil;
import kd.epm.eb.common.eventbus.event.FactoryChangeEvent;
import kd.epm.eb.common.eventbus.event.PropValueChangeEvent;
import kd.epm.eb.common.shrek.controller.EbShrekOlapServiceHelper;
import kd.epm.eb.common.shrek.controller.ShrekOlapServiceHelper;
import kd.epm.eb.common.shrek.domain.ShrekConfig;
import kd.epm.eb.common.shrek.service.ShrekConfigServiceHelper;
import kd.epm.eb.common.utils.CubeUtils;
import kd.epm.eb.common.utils.DatasetServiceHelper;
import kd.epm.eb.common.utils.ModelServiceHelper;
import kd.epm.eb.common.utils.QFBuilder;
import kd.epm.eb.common.utils.StringUtils;
import kd.epm.eb.common.utils.UserUtils;
import kd.epm.eb.cube.dimension.savevalidator.DimensionMemberSaveValidator;

import org.apache.commons.collections4.CollectionUtils;

public class DimensionMemberSaveOp extends AbstractOperationServicePlugIn {

    /**
     * True when no stored row with this member id exists; set before commit and read afterwards to
     * choose between adding the member to the cube and updating it.
     */
    protected boolean isAdd = true;

    /**
     * True when the model's reporttype equals the EB application index; such models skip cache and
     * event work and use the EB cube helper for updates.
     */
    protected boolean isEb = false;

    /**
     * Property ids held by the member's property entries before this edit, so that properties
     * removed by the edit still get their cache version bumped. Stays null for new members and for
     * types without a propertyentry collection.
     */
    protected List<Long> oldIds;

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new DimensionMemberSaveValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);

        // Only the first entity is read, so any further members in the same call get none of this
        // handling.
        DynamicObject dyTree = e.getDataEntities()[0];
        String entityNumber = dyTree.getDynamicObjectType().getName();

        // Only entity, account and user-defined member trees carry a simplename column, so it is
        // queried and compared only for them.
        boolean hasSimpleName = SysDimensionEnum.Entity.getMemberTreemodel().equals(entityNumber)
                || SysDimensionEnum.Account.getMemberTreemodel().equals(entityNumber)
                || "epm_userdefinedmembertree".equals(entityNumber);

        Long memberId = dyTree.getLong("id");

        isEb = ApplicationTypeEnum.EB.getIndex().equals(dyTree.getString("model.reporttype"));

        String fields = hasSimpleName ? "id,name,simplename" : "id,name";
        // Reads the stored copy before the save writes it; a null result means the member is new.
        DynamicObject oldMember = QueryServiceHelper.queryOne(entityNumber, fields, new QFilter[] {new QFilter("id", "=", memberId)});
        //新增的情况
        isAdd = oldMember == null;

        //更新header长编码
        dyTree.set("longnumber", dyTree.get("parent.longnumber") + "!" + dyTree.get("number"));

        // The long number set just above joins the parent's long number and this member's number
        // with "!", e.g. parent "A!B" and number "C" give "A!B!C".
        if (isAdd) {
            // A new child under a leaf parent turns that parent into a non-leaf; the parent is
            // reloaded by this entity type and saved on its own with isleaf 0.
            boolean isleaf = dyTree.getDynamicObject("parent").getBoolean("isleaf");
            if (isleaf) {
                DynamicObject parent = BusinessDataServiceHelper.loadSingle(dyTree.getLong("parent.id"), dyTree.getDataEntityType().toString());
                parent.set("isleaf", 0);
                SaveServiceHelper.save(new DynamicObject[] {parent});
            }
            // New members start with status C and enabled.
            dyTree.set("status", "C");
            dyTree.set("enable", "1");
        } else {
            // The full stored record is loaded to read its property entries before the incoming
            // ones replace them.
            DynamicObject dyTreeOld = BusinessDataServiceHelper.loadSingle(memberId, dyTree.getDynamicObjectType().getName());

            if (dyTreeOld.getDynamicObjectType().getProperties().containsKey("propertyentry")) {
                //保留旧的属性id
                DynamicObjectCollection propertyentry = dyTreeOld.getDynamicObjectCollection("propertyentry");
                // Entries without a property value are skipped; one id is kept per entry, so the
                // list can hold duplicates.
                oldIds = propertyentry.stream().filter(pv -> pv.get("propertyvalue") != null).map(pv -> pv.getLong("propertyvalue.property.id")).collect(Collectors.toList());
            }

            // Dimensions listed in View.NoViewDimNums are left out of view member name sync.
            if (!View.NoViewDimNums.contains(dyTree.getString("dimension.number"))) {
                boolean isUpName = !StringUtils.equals(oldMember.getString("name"), dyTree.getString("name"));
                boolean isUpSimpleName = hasSimpleName && !StringUtils.equals(oldMember.getString("simplename"), dyTree.getString("simplename"));
                if (oldMember != null && (isUpName || isUpSimpleName)) {
                    QFBuilder builder = new QFBuilder();
                    builder.add("model", "=", dyTree.getLong("model.id"));
                    builder.add("dimension", "=", dyTree.getLong("dimension.id"));
                    builder.add("memberid", "=", memberId);
                    // Loads the eb_viewmember rows for this model, dimension and member,
                    // overwrites only the changed name and simplename, and saves them.
                    DynamicObject[] viewMembers = BusinessDataServiceHelper.load("eb_viewmember", fields, builder.toArray());
                    if (viewMembers != null && viewMembers.length > 0) {
                        for (DynamicObject obj : viewMembers) {
                            if (isUpName) {
                                obj.set("name", dyTree.getString("name"));
                            }
                            if (isUpSimpleName) {
                                obj.set("simplename", dyTree.getString("simplename"));
                            }
                        }
                        SaveServiceHelper.save(viewMembers);
                    }
                }
            }
        }
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        super.afterExecuteOperationTransaction(e);
        DynamicObject savedMember = e.getDataEntities()[0];
        // Checks the saved member before any cube sync.
        CubeUtils.get().checkMember(savedMember);
        // New members are added to the cube datasets; edited ones lead to an update of their
        // parent in the cube.
        if (isAdd) {
            syncOlapData(savedMember);
        } else {
            updateMemberToOlap(savedMember);
        }

        if (!isEb) {
            String dimensionNumber = savedMember.getDynamicObject("dimension").getString("number");
            //更新实体/自定义维度成员的属性缓存
            String memKey = SysDimensionEnum.getMemberTreemodelByNumber(dimensionNumber);
            // Only entity and user-defined dimension trees get their property cache refreshed
            // here.
            if ("epm_entitymembertree".equals(memKey) || "epm_userdefinedmembertree".equals(memKey)) {
                DynamicObjectCollection propertyentry = savedMember.getDynamicObjectCollection("propertyentry");
                List<Long> ids = propertyentry.stream().filter(pv -> pv.get("propertyvalue") != null).map(pv -> pv.getLong("propertyvalue.property.id")).collect(Collectors.toList());
                // Example: old ids [1,2] and new ids [2,3] give [3] after removeAll and [3,1,2]
                // after addAll, so every property in the old or new entries is versioned. If the
                // new list is empty, only the old ids are used, which may be null.
                if (ids != null && ids.size() > 0) {
                    if (oldIds != null && oldIds.size() > 0) {
                        ids.removeAll(oldIds);//更新的属性
                        ids.addAll(oldIds);//全部属性
                    }
                } else {
                    ids = oldIds;
                }
                long modelId = savedMember.getLong("model.id");
                // The cache version is bumped first, then a property change event is posted
                // asynchronously for the model.
                MemberPropCacheService.updateVersion(modelId, ids);
                EventBusUtil.asyncPost(new PropValueChangeEvent(modelId));

            }

            // The ids are read through underscore keys. A FactoryChangeEvent with the parent id,
            // current user and trace id is posted asynchronously to clear related data.
            Long modelId = savedMember.getLong("model_id");
            Long dimensionId = savedMember.getLong("dimension_id");
            Long parentId = savedMember.getLong("parent_id");
            Long userId = UserUtils.getUserId();
            String traceId = RequestContext.get().getTraceId();
            //清除相关数据
            EventBusUtil.asyncPost(new FactoryChangeEvent(modelId, dimensionId, Collections.singleton(parentId), userId, traceId));
        }
    }

    /**
     * 同步到olap数据
     *
     * @param dyTree 成员
     */
    protected void syncOlapData(DynamicObject dyTree) {
        DynamicObject modelObj = dyTree.getDynamicObject("model");
        String dimensionNumber = dyTree.getDynamicObject("dimension").getString("number");

        // Passing false selects the datasets used when adding a member.
        List<Dataset> datasets = getDataSets(dyTree, false);
        // With no datasets, nothing is sent to the cube and the cube config is not loaded.
        if (datasets.size() > 0) {
            ShrekConfig config = ShrekConfigServiceHelper.getDefaultConfig(modelObj);
            // The account flag is passed to Member.of when the member is wrapped for the cube.
            boolean isAccount = "Account".equals(dimensionNumber);
            ShrekOlapServiceHelper.addCubeMembers(Model.of(modelObj), datasets, dimensionNumber,
                    Member.of(Collections.singletonList(dyTree), isAccount), config);
        }
    }

    /**
     * 获取需要进行成员同步的数据集
     *
     * @param dyTree    成员
     * @param isModify true - 编辑 false - 增加
     * @return 数据集列表
     */
    protected List<Dataset> getDataSets(DynamicObject dyTree, boolean isModify) {
        DynamicObject modelObj = dyTree.getDynamicObject("model");
        String dimensionNumber = dyTree.getDynamicObject("dimension").getString("number");
        //BGMD模型需要单独处理加载数据集
        if (ModelServiceHelper.isBGMDModel(modelObj.getLong("id")) && ShrekOlapServiceHelper.needDMLOlap(modelObj)) {
            if (SysDimensionEnum.Account.getNumber().equals(dimensionNumber)) {
                DynamicObject datasetObj = dyTree.getDynamicObject("dataset");
                Dataset dataset = new Dataset(datasetObj.getLong("id"), datasetObj.getString("number"));
                return Collections.singletonList(dataset);
            }
        }
        // Otherwise isModify picks which helper lists the datasets.
        if (isModify) {
            return DatasetServiceHelper.getDatasetsForModify(modelObj, dimensionNumber);
        }
        return DatasetServiceHelper.getDatasets(modelObj, dimensionNumber);
    }

    private void updateMemberToOlap(DynamicObject dyTree) {

        DynamicObject modelObj = dyTree.getDynamicObject("model");
        String dimensionNumber = dyTree.getDynamicObject("dimension").getString("number");
        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelObj.getLong("id"));

        Model model = Model.of(modelObj);

        // EB models look the member up in the model cache without a view and send its parent, with
        // no dataset or config.
        if (isEb) {
            Member member = modelCacheHelper.getMember(dimensionNumber, dyTree.getLong("id"));
            Member parent = modelCacheHelper.getParent(member);
            EbShrekOlapServiceHelper.updateCubeMember(model, dimensionNumber, parent);

        } else {

            List<Dataset> datasets = getDataSets(dyTree, true);
            if (CollectionUtils.isNotEmpty(datasets)) {
                for (Dataset dataset : datasets) { //数据集 -> 视图

                    // Each dataset maps dimension numbers to view ids. The member is looked up in
                    // that dataset's view, and its parent is sent for that dataset.
                    Map<String, Long> viewsMap = modelCacheHelper.getViewsByDataSet(dataset.getId());

                    // viewId stays 0 when the dataset has no view map, and becomes null when the
                    // map has no entry for this dimension.
                    Long viewId = 0L;
                    if (viewsMap != null) {
                        viewId = viewsMap.get(dimensionNumber);
                    }

                    Member member = modelCacheHelper.getMember(dimensionNumber, viewId, dyTree.getLong("id"));
                    // Members missing from the cache for that view are skipped. The form's
                    // aggregation type is copied onto the cached member before its parent is sent
                    // to the cube.
                    if (member != null) {
                        member.setAggType(dyTree.getString("aggoprt"));
                        Member parent = modelCacheHelper.getParent(viewId, member);
                        // The default cube config is fetched again for each dataset.
                        ShrekOlapServiceHelper.updateCubeMember(model, dataset, dimensionNumber, parent, ShrekConfigServiceHelper.getDefaultConfig(modelObj));
                    }
                }
            }
        }
    }

    //同步视图成员的名称和简称
    protected void updateViewMemberProperties(DynamicObject member) {

        // View members are matched by member id only, across all models and dimensions.
        DynamicObject[] viewMembers = BusinessDataServiceHelper.load("eb_viewmember", "name,simplename",
                new QFilter[] {new QFilter("memberid", "=", member.getLong("id"))});
        if (viewMembers != null && viewMembers.length > 0) {
            String name = member.getString("name");
            // The simplename decision is made once before the loop, while names are always
            // overwritten.
            boolean isNeedUpdateSimple = isNeedUpdateSimpleName();
            for (DynamicObject object : viewMembers) {
                object.set("name", name);
                if (isNeedUpdateSimple) {
                    object.set("simplename", member.getString("simplename"));
                }
            }
            SaveServiceHelper.save(viewMembers);
        }
    }

    /**
     * Returns null in this class; isNeedUpdateSimpleName reads the number of whatever enum is
     * returned here.
     */
    public SysDimensionEnum getCurrentDimensionEnum() {
        return null;
    }

    protected boolean isNeedUpdateSimpleName() {
        String dimensionNumber = getCurrentDimensionEnum().getNumber();
        // True for the Entity dimension, or for any number for which
        // SysDimensionEnum.include(number, true) is false.
        return SysDimensionEnum.Entity.getNumber().equals(dimensionNumber) || !SysDimensionEnum.include(dimensionNumber, true);
    }
}
