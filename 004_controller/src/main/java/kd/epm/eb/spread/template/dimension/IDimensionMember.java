/*
 * A dimension member known only by its number, as PageViewDimMember supplies.
 */
package kd.epm.eb.spread.template.dimension;

public interface IDimensionMember {

    String getNumber();
}
