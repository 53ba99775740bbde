package kd.epm.eb.spread.template;

import kd.epm.eb.spread.template.partition.IPartitionSetting;
import kd.epm.eb.spread.template.partition.PartitionInfo;

/**
 * A dynamic template: one table (JSON field "partition") whose rows and columns are members.
 */
public class DefaultTemplateModel extends BaseTemplateModel {
    private PartitionInfo partition;

    @Override
    public IPartitionSetting getPartitionSetting() {
        return () -> partition;
    }
}
