/*
 * Stand-in for the ActiveAndroid library (com.activeandroid): a working replacement that keeps models
 * in SQLite through Android's own database classes.
 * This file: transactions over the models' database, bound to the calling thread as
 * SQLiteDatabase's are.
 */
package com.activeandroid;

public final class ActiveAndroid {

    private ActiveAndroid() {
    }

    public static void beginTransaction() {
        ModelStore.database().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        ModelStore.database().setTransactionSuccessful();
    }

    public static void endTransaction() {
        ModelStore.database().endTransaction();
    }
}
