package org.norbero.log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 
 * annotation for method wide logging
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface LookLogOnError{
}
