/*
 * Stand-in for LitePal 1.x (org.litepal), which the registry does not serve: a model that extends
 * DataSupport is a row of the table named after its class, with a column for each of its fields.
 * The row id is transient, so a model passed through an Intent arrives unsaved, as in LitePal.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {

    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> created = new HashSet<>();

    private transient long baseObjId;

    public static synchronized void initialize(Context context) {
        // The database name and version are fixed here, and both callbacks are empty. LitePal 1.x
        // instead reads the database name, version and mapped classes from litepal.xml, and alters
        // its tables when that version rises.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        created.clear();
    }

    /**
     * Inserts the row when it is not stored yet, otherwise updates it.
     */
    public synchronized boolean save() {
        SQLiteDatabase db = table(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                // quoted, as a field may be named like an SQL keyword (PlayingList's select)
                String column = "\"" + field.getName() + "\"";
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else {
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (baseObjId > 0 && db.update(name(getClass()), values, "id = ?",
                new String[]{String.valueOf(baseObjId)}) > 0) {
            return true;
        }
        baseObjId = db.insert(name(getClass()), null, values);
        return baseObjId > 0;
    }

    public synchronized int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        // Deletes this one row only, whereas LitePal 1.x also removes rows in other tables that
        // reference it through associations.
        int count = table(getClass()).delete(name(getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return count;
    }

    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        String where = conditions.length > 0 ? conditions[0] : null;
        String[] args = null;
        if (conditions.length > 1) {
            args = new String[conditions.length - 1];
            System.arraycopy(conditions, 1, args, 0, args.length);
        }
        return table(modelClass).delete(name(modelClass), where, args);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, "id");
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery(column);
    }

    static synchronized <T> List<T> query(Class<T> modelClass, String orderBy) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = table(modelClass).query(name(modelClass), null, null, null, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                T row = newInstance(modelClass);
                for (Field field : columns(modelClass)) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(row, read(cursor, index, field.getType()));
                    }
                }
                ((DataSupport) row).baseObjId = cursor.getLong(cursor.getColumnIndex("id"));
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getString(index);
    }

    /**
     * Like LitePal, builds a model through its constructor with the fewest parameters, given
     * default values.
     */
    private static <T> T newInstance(Class<T> modelClass) throws ReflectiveOperationException {
        Constructor<?> fewest = null;
        for (Constructor<?> constructor : modelClass.getDeclaredConstructors()) {
            if (fewest == null || constructor.getParameterTypes().length < fewest.getParameterTypes().length) {
                fewest = constructor;
            }
        }
        Class<?>[] types = fewest.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == boolean.class) {
                args[i] = false;
            } else if (types[i].isPrimitive()) {
                args[i] = types[i] == long.class ? (Object) 0L : types[i] == double.class ? (Object) 0d
                        : types[i] == float.class ? (Object) 0f : (Object) 0;
            }
        }
        fewest.setAccessible(true);
        return modelClass.cast(fewest.newInstance(args));
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Every instance field that is not static or transient becomes a column, whatever
                // its type. LitePal 1.x maps only the types it supports and treats fields holding
                // other models as associations.
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String name(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    private static SQLiteDatabase table(Class<?> modelClass) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (created.add(modelClass)) {
            // A table is made on a class's first use, and IF NOT EXISTS keeps an existing one
            // unchanged, so a field added later gets no column. LitePal 1.x adds that column on a
            // version upgrade.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name(modelClass))
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(modelClass)) {
                Class<?> type = field.getType();
                String column = type == String.class ? "TEXT"
                        : type == double.class || type == float.class ? "REAL" : "INTEGER";
                sql.append(", \"").append(field.getName()).append("\" ").append(column);
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }
}
