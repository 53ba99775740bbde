package kd.epm.eb.spread.command.stylecontroller;

/**
 * Marks cells of a fixed report that get a style of their own, as area styles of the context.
 */
public interface ISpreadStyleControl {

    void controlFix(FixSpreadStyleControlContext context);
}
