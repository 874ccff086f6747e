/*
 * Stand-in for the ActiveAndroid library (com.activeandroid): a working replacement that keeps models
 * in SQLite through Android's own database classes.
 * This file: the base of a model class. Its @Column fields are kept in the row of its @Table; the
 * row id is the column "Id". A field that holds another model keeps that model's row id (an unsaved
 * model is saved first).
 */
package com.activeandroid;

public abstract class Model {

    Long id;

    protected Model() {
    }

    /** The row id, or null while the model is not saved. */
    public final Long getId() {
        return id;
    }

    /** Inserts the model's row, or updates it when the model is saved already. */
    public final void save() {
        // save returns nothing in this stub, unlike ActiveAndroid, whose Model.save gives back the
        // row id.
        ModelStore.save(this);
    }

    /** Deletes the model's row; the model is then unsaved. */
    public final void delete() {
        ModelStore.delete(this);
    }
}
