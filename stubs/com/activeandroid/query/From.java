/*
 * Stand-in for the ActiveAndroid library (com.activeandroid): a working replacement that keeps models
 * in SQLite through Android's own database classes.
 * This file: a query for the models of one table. The caller's where clause and order are SQL over
 * the column names; the where arguments are passed as SQL parameters (a boolean as 1 or 0, a model
 * as its row id).
 */
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.ModelStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Only where, orderBy, limit, offset and execute, unlike ActiveAndroid's From, which also has
 * joins, grouping and executeSingle.
 */
public final class From {

    private final Class<? extends Model> table;
    private final StringBuilder where = new StringBuilder();
    private final List<String> arguments = new ArrayList<String>();
    private String orderBy;
    private Integer limit;
    private Integer offset;

    From(Class<? extends Model> table) {
        this.table = table;
    }

    /** Adds a condition; several are joined with AND. */
    public From where(String clause, Object... args) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(clause).append(')');
        for (Object arg : args) {
            arguments.add(ModelStore.toSqlArgument(arg));
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = limit;
        return this;
    }

    public From offset(int offset) {
        this.offset = offset;
        return this;
    }

    /** The matching models, in the given order. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(ModelStore.quote(ModelStore.tableName(table)));
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null || offset != null) {
            sql.append(" LIMIT ").append(limit != null ? limit : -1);
            if (offset != null) {
                sql.append(" OFFSET ").append(offset);
            }
        }
        return (List<T>) ModelStore.query(table, sql.toString(), arguments.toArray(new String[0]));
    }
}
