/*
 * Runtime-retained type annotation naming a parent class with a level, method names, an include
 * flag and a persistence policy that defaults to ALL.
 */
package org.cyvevio.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.cyvevio.bundle.PersistencePolicy;

@Target(value=ElementType.TYPE)
@Retention(value=RetentionPolicy.RUNTIME)
public @interface AParentAttribute {
	String parentClass() default "";
	int parentLevel() default 0;
	String[] methods() default {};
	boolean include() default true;
	PersistencePolicy policy() default PersistencePolicy.ALL;
}
