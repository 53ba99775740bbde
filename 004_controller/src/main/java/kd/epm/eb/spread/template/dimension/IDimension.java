/*
 * A dimension known only by its number; entries supply it as a lambda.
 */
package kd.epm.eb.spread.template.dimension;

public interface IDimension {

    String getNumber();
}
