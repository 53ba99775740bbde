package kd.epm.eb.cube.dimension.savevalidator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.utils.CubeUtils;
import kd.epm.eb.common.utils.ModelServiceHelper;
import kd.epm.eb.common.utils.QFBuilder;

/**
 * Checks a dimension member before it is saved: its number must meet the cube's rules, hold no
 * long-number separator "!" and be unique in its dimension, and it must sit under a parent. An
 * account of a BGMD model belongs to one dataset, whose cube takes it.
 */
public class DimensionMemberSaveValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity entity : getDataEntities()) {
            DynamicObject member = entity.getDataEntity();
            String number = member.getString("number");
            try {
                // The cube's rules are checked again after the save; here they keep the row unsaved.
                CubeUtils.get().checkMember(member);
            } catch (KDBizException e) {
                addErrorMessage(entity, e.getMessage());
                continue;
            }
            if (number.contains("!")) {
                addErrorMessage(entity, ResManager.loadKDString("成员编码不能含有“!”。", "DimensionMemberSaveValidator_1", "epm-eb-opplugin"));
            }
            if (member.getDynamicObject("parent") == null) {
                addErrorMessage(entity, ResManager.loadKDString("请选择上级成员。", "DimensionMemberSaveValidator_2", "epm-eb-opplugin"));
            }
            if (SysDimensionEnum.Account.getNumber().equals(member.getString("dimension.number"))
                    && ModelServiceHelper.isBGMDModel(member.getLong("model.id")) && member.getDynamicObject("dataset") == null) {
                addErrorMessage(entity, ResManager.loadKDString("请选择数据集。", "DimensionMemberSaveValidator_4", "epm-eb-opplugin"));
            }
            QFBuilder builder = new QFBuilder();
            builder.add("model", "=", member.getLong("model.id"));
            builder.add("dimension", "=", member.getLong("dimension.id"));
            builder.add("number", "=", number);
            builder.add("id", "!=", member.getLong("id"));
            if (BusinessDataServiceHelper.load(member.getDataEntityType().toString(), "id", builder.toArray()).length > 0) {
                addErrorMessage(entity, ResManager.loadKDString("成员编码已存在。", "DimensionMemberSaveValidator_3", "epm-eb-opplugin"));
            }
        }
    }
}
