package kd.epm.eb.common.permission;

/**
 * The member permissions of one user in one model and business model.
 */
public interface IMemberPermCache {
    boolean hasWritePerm(String dim, String memberNumber);
}
