/*
 * Runtime-retained marker for a method or field that maps a container attribute; by default it
 * uses the ALL policy, is not embedded and is fetched eagerly.
 */
package org.cyvevio.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.cyvevio.bundle.PersistencePolicy;

@Target(value={ElementType.METHOD, ElementType.FIELD})
@Retention(value=RetentionPolicy.RUNTIME)
public @interface AContainerAttribute {
	String name() default "";
	PersistencePolicy policy() default PersistencePolicy.ALL;
	String mapKeyAttribute() default "";
	boolean embedded() default false;
	boolean fetchLazy() default false;
}
