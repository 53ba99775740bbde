package kd.epm.eb.spread.command.lockcontroller;

/**
 * Marks the cells of a report that may not be written, as area styles of the context.
 */
public interface ISpreadLockControl {

    void controlfix(FixSpreadLockContext context);
}
