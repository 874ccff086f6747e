/*
 * Stand-in for the ActiveAndroid library (com.activeandroid): a working replacement that keeps models
 * in SQLite through Android's own database classes.
 * This file: the start of a query for models: new Select().from(X.class)...execute().
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    /**
     * No column choice, unlike ActiveAndroid's Select.
     */
    public Select() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table);
    }
}
