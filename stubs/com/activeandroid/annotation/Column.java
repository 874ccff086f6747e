/*
 * Stand-in for the ActiveAndroid library (com.activeandroid): a working replacement that keeps models
 * in SQLite through Android's own database classes.
 * This file: marks a model field that is kept, names its column and asks for an index on it.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Just name and index; ActiveAndroid's also has notNull, unique.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    /** The column's name; the field's name when empty. */
    String name() default "";

    boolean index() default false;
}
