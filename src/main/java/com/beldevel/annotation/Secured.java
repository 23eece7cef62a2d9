package com.beldevel.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a loan screen that shows the credit account's data, so it is meant to be opened only with
 * a credit session; {@link #enabled()} switches the mark off for a subclass.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Secured {
    boolean enabled() default true;
}
