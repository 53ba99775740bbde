package kd.epm.eb.common.permission.enums;

/**
 * Kind of a member permission (column permtype of eb_memberperm).
 */
public enum DimMembPermType {
    WRITE
}
