/*
 * Single-method access to a dynamic template's PartitionInfo, so a lambda can implement it.
 */
package kd.epm.eb.spread.template.partition;

public interface IPartitionSetting {

    PartitionInfo getPartitionInfo();
}
