/*
 * Holds the column name a field maps to, kept at runtime so DbUtils can find annotated fields by
 * reflection.
 */
package kd.epm.eb.common.utils.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The column a field maps to.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface OrmColumnAnnotation {
	String value();
}
