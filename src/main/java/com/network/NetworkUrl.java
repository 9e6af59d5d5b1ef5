/*
 * Runtime-retained class annotation carrying one string, empty by default, readable through
 * reflection.
 */
package com.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NetworkUrl {
    String value() default "";
}
