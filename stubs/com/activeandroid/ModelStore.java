/*
 * Stand-in for the ActiveAndroid library (com.activeandroid): a working replacement that keeps models
 * in SQLite through Android's own database classes.
 * This file (internal to the stand-in, no library class): the models' database and the mapping of a
 * model class to its table, read by reflection from @Table and @Column. A table is made, or given its
 * missing columns and indexes, the first time its class is used. The app never hands this stand-in a
 * Context, so it opens its database with the running application's.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ModelStore {

    /**
     * The database file is always models.db here, unlike ActiveAndroid, which takes the name from
     * the AA_DB_NAME manifest entry and defaults to Application.db.
     */
    private static final String DATABASE_NAME = "models.db";
    private static final String ID_COLUMN = "Id";

    private static SQLiteOpenHelper helper;
    private static Context helperContext;
    /*
     * No lock of this class is held while the database is used, so a thread waiting here can never
     * hold up a transaction of another thread.
     */
    private static final Set<Class<?>> readyTables = ConcurrentHashMap.newKeySet();
    private static final Map<Class<?>, List<Field>> columnFields = new ConcurrentHashMap<Class<?>, List<Field>>();

    private ModelStore() {
    }

    /**
     * The models' database, opened on first use. Another application object than the last one means
     * a new start of the app in this process (as under a test runner): the database is opened anew.
     */
    public static synchronized SQLiteDatabase database() {
        // The context comes from ActivityThread's current application, unlike ActiveAndroid, which
        // uses the context passed to ActiveAndroid.initialize.
        Context context = applicationContext();
        if (helper == null || helperContext != context) {
            if (helper != null) {
                helper.close();
            }
            readyTables.clear();
            helperContext = context;
            helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // tables are made when their model class is first used
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private static Context applicationContext() {
        try {
            Object application = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (application != null) {
                return (Context) application;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running application to open the models' database with", e);
        }
        throw new IllegalStateException("no running application to open the models' database with");
    }

    public static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    public static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static String columnName(Field field) {
        String name = field.getAnnotation(Column.class).name();
        return name.length() > 0 ? name : field.getName();
    }

    /** A where argument as an SQL parameter. */
    public static String toSqlArgument(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        if (value instanceof Model) {
            Long id = ((Model) value).getId();
            return id != null ? id.toString() : null;
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return value.toString();
    }

    /** The @Column fields of a model class and its model superclasses. */
    private static List<Field> columns(Class<?> type) {
        List<Field> fields = columnFields.get(type);
        if (fields == null) {
            fields = new ArrayList<Field>();
            for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            columnFields.put(type, fields);
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class || Model.class.isAssignableFrom(type)) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        throw new IllegalArgumentException("no column type for " + type.getName());
    }

    /** Makes the table of a model class, or adds the columns and indexes it lacks. */
    private static void ensureTable(Class<?> type) {
        SQLiteDatabase db = database();
        if (readyTables.contains(type)) {
            return;
        }
        String table = tableName(type);
        Set<String> existing = new HashSet<String>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
        try {
            while (c.moveToNext()) {
                existing.add(c.getString(c.getColumnIndexOrThrow("name")).toLowerCase());
            }
        } finally {
            c.close();
        }
        if (existing.isEmpty()) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table)).append(" (")
                    .append(quote(ID_COLUMN)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(type)) {
                sql.append(", ").append(quote(columnName(field))).append(' ').append(sqlType(field.getType()));
            }
            db.execSQL(sql.append(')').toString());
        } else {
            for (Field field : columns(type)) {
                if (!existing.contains(columnName(field).toLowerCase())) {
                    try {
                        // Missing columns are added to an existing table on first use, unlike
                        // ActiveAndroid, which changes existing tables only through migration
                        // scripts on a version upgrade.
                        db.execSQL("ALTER TABLE " + quote(table) + " ADD COLUMN " + quote(columnName(field)) + " "
                                + sqlType(field.getType()));
                    } catch (SQLException e) {
                        // another thread added it meanwhile
                    }
                }
            }
        }
        for (Field field : columns(type)) {
            if (field.getAnnotation(Column.class).index()) {
                db.execSQL("CREATE INDEX IF NOT EXISTS " + quote("index_" + table + "_" + columnName(field))
                        + " ON " + quote(table) + " (" + quote(columnName(field)) + ")");
            }
        }
        readyTables.add(type);
    }

    static void save(Model model) {
        Class<?> type = model.getClass();
        ensureTable(type);
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(type)) {
                putValue(values, columnName(field), field.get(model));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        SQLiteDatabase db = database();
        String table = tableName(type);
        // A model with an id that matches no row is inserted under that id. ActiveAndroid instead
        // only updates when the id is set and inserts only when it is null.
        if (model.id == null || db.update(quote(table), values, quote(ID_COLUMN) + " = ?",
                new String[]{model.id.toString()}) == 0) {
            if (model.id != null) {
                values.put(ID_COLUMN, model.id);
            }
            model.id = db.insertOrThrow(quote(table), null, values);
        }
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else if (value instanceof Model) {
            Model other = (Model) value;
            if (other.id == null) {
                // An unsaved model held in a field is saved first so its row id can be stored.
                // ActiveAndroid stores that model's id as it is.
                other.save();
            }
            values.put(column, other.id);
        } else {
            // Enums and other types throw here, unlike ActiveAndroid, which stores an enum by its
            // name and handles further types through type serializers.
            throw new IllegalArgumentException("cannot keep a " + value.getClass().getName() + " in column " + column);
        }
    }

    static void delete(Model model) {
        if (model.id == null) {
            return;
        }
        ensureTable(model.getClass());
        database().delete(quote(tableName(model.getClass())), quote(ID_COLUMN) + " = ?", new String[]{model.id.toString()});
        model.id = null;
    }

    /** Runs a SELECT over the table of a model class and makes a model of each row. */
    public static <T extends Model> List<T> query(Class<T> type, String sql, String[] arguments) {
        ensureTable(type);
        List<T> result = new ArrayList<T>();
        Cursor c = database().rawQuery(sql, arguments);
        try {
            while (c.moveToNext()) {
                result.add(load(type, c));
            }
        } finally {
            c.close();
        }
        return result;
    }

    private static <T extends Model> T load(Class<T> type, Cursor c) {
        try {
            T model = type.getDeclaredConstructor().newInstance();
            model.id = c.getLong(c.getColumnIndexOrThrow(ID_COLUMN));
            for (Field field : columns(type)) {
                int index = c.getColumnIndex(columnName(field));
                if (index < 0) {
                    continue;
                }
                Class<?> fieldType = field.getType();
                boolean isNull = c.isNull(index);
                if (fieldType == String.class) {
                    field.set(model, c.getString(index));
                } else if (fieldType == int.class) {
                    field.setInt(model, c.getInt(index));
                } else if (fieldType == long.class) {
                    field.setLong(model, c.getLong(index));
                } else if (fieldType == boolean.class) {
                    field.setBoolean(model, c.getInt(index) != 0);
                } else if (fieldType == double.class) {
                    field.setDouble(model, c.getDouble(index));
                } else if (fieldType == float.class) {
                    field.setFloat(model, c.getFloat(index));
                } else if (isNull) {
                    field.set(model, null);
                } else if (fieldType == Integer.class) {
                    field.set(model, c.getInt(index));
                } else if (fieldType == Long.class) {
                    field.set(model, c.getLong(index));
                } else if (fieldType == Boolean.class) {
                    field.set(model, c.getInt(index) != 0);
                } else if (fieldType == Double.class) {
                    field.set(model, c.getDouble(index));
                } else if (fieldType == Float.class) {
                    field.set(model, c.getFloat(index));
                } else if (Model.class.isAssignableFrom(fieldType)) {
                    field.set(model, loadById(fieldType.asSubclass(Model.class), c.getLong(index)));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make a " + type.getName() + " from its row", e);
        }
    }

    private static <T extends Model> T loadById(Class<T> type, long id) {
        List<T> result = query(type, "SELECT * FROM " + quote(tableName(type)) + " WHERE " + quote(ID_COLUMN) + " = ?",
                new String[]{String.valueOf(id)});
        return result.isEmpty() ? null : result.get(0);
    }
}
