/*
 * Lets one type carry several `AParentAttribute` entries in its `parents` array, since a plain
 * annotation can appear only once.
 */
package org.cyvevio.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value=ElementType.TYPE)
@Retention(value=RetentionPolicy.RUNTIME)
public @interface AParentBundle{
	AParentAttribute[] parents() default {};
}
