// Stand-in for the ORM's session (the real ORM is served by no registry): maps annotated entities
// to SQLite tables through Android's own android.database.sqlite classes.
package com.orm.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.orm.core.db.annotation.Column;
import com.orm.core.db.annotation.Table;
import com.orm.core.db.model.BaseEntity;
import com.orm.core.db.model.ResultRow;
import com.orm.core.db.query.ColumnQuery;
import com.orm.core.db.query.QueryBuilder;
import com.orm.core.exception.DatabaseException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One SQLite database. An entity class names its table with {@link Table} and its columns with
 * {@link Column} (fields of its superclasses included); "id" is the primary key. Column types
 * follow the field types: String as TEXT, int and long as INTEGER, float as REAL, Date as INTEGER
 * epoch milliseconds. {@link #createTable} makes a table when it is missing. With auto
 * transaction on (the default) every save runs in a transaction of its own; turned off, saves join
 * the caller's transaction on {@link #getDatabase()}.
 */
public class DbSession {

    /**
     * Told when an existing database file has an older version than the one asked for.
     */
    public interface UpgradeListener {
        void onUpgrade(DbSession db, int oldVersion, int newVersion);
    }

    private final SQLiteOpenHelper helper;
    private boolean autoTransaction = true;

    /**
     * @param name file name of the database; null keeps it in memory
     */
    public DbSession(Context context, String name, int version, final UpgradeListener listener) {
        helper = new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // tables are made by createTable, one per entity class
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (listener != null) {
                    listener.onUpgrade(DbSession.this, oldVersion, newVersion);
                }
            }
        };
    }

    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    public void setAutoTransaction(boolean autoTransaction) {
        this.autoTransaction = autoTransaction;
    }

    public static String getTableName(Class<?> entityClass) {
        return entityClass.getAnnotation(Table.class).name();
    }

    /**
     * Makes the entity's table if it does not exist yet.
     */
    public void createTable(Class<? extends BaseEntity> entityClass) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName(entityClass)).append(" (");
        List<Field> fields = getColumnFields(entityClass);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            String column = field.getAnnotation(Column.class).name();
            sql.append(i == 0 ? "" : ", ").append(column).append(' ').append(sqlType(field.getType()));
            if ("id".equals(column)) {
                sql.append(" PRIMARY KEY");
            }
        }
        sql.append(')');
        getDatabase().execSQL(sql.toString());
    }

    /**
     * Inserts the entity, or replaces the row that has its id. SQLite's refusals come as
     * DatabaseException.
     */
    public void save(BaseEntity entity) throws DatabaseException {
        ContentValues values = new ContentValues();
        try {
            for (Field field : getColumnFields(entity.getClass())) {
                putValue(values, field.getAnnotation(Column.class).name(), field.get(entity));
            }
        } catch (IllegalAccessException e) {
            throw new DatabaseException("Cannot read " + entity.getClass().getName(), e);
        }
        SQLiteDatabase db = getDatabase();
        if (autoTransaction) {
            db.beginTransaction();
        }
        try {
            if (db.insertWithOnConflict(getTableName(entity.getClass()), null, values, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
                throw new DatabaseException("Cannot save into " + getTableName(entity.getClass()));
            }
            if (autoTransaction) {
                db.setTransactionSuccessful();
            }
        } catch (SQLException e) {
            throw new DatabaseException("Cannot save into " + getTableName(entity.getClass()), e);
        } finally {
            if (autoTransaction) {
                db.endTransaction();
            }
        }
    }

    /**
     * Reads the entities the query selects.
     */
    public <T extends BaseEntity> List<T> find(Class<T> entityClass, QueryBuilder query) throws DatabaseException {
        List<T> list = new ArrayList<>();
        List<Field> fields = getColumnFields(entityClass);
        Cursor cursor = rawQuery(query.toSql("*"), query.getArgs());
        try {
            while (cursor.moveToNext()) {
                T entity = entityClass.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                    if (index >= 0) {
                        field.set(entity, readValue(cursor, index, field.getType()));
                    }
                }
                list.add(entity);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new DatabaseException("Cannot make " + entityClass.getName(), e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Reads the selected columns of every row, as text.
     */
    public List<ResultRow> findRows(ColumnQuery query) throws DatabaseException {
        List<ResultRow> rows = new ArrayList<>();
        Cursor cursor = rawQuery(query.toSql(), query.getArgs());
        try {
            while (cursor.moveToNext()) {
                ResultRow row = new ResultRow();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /**
     * Runs a raw SELECT; the caller closes the cursor.
     */
    public Cursor execQuery(String sql) throws DatabaseException {
        return rawQuery(sql, null);
    }

    private Cursor rawQuery(String sql, String[] args) throws DatabaseException {
        try {
            return getDatabase().rawQuery(sql, args);
        } catch (SQLException e) {
            throw new DatabaseException("Query failed: " + sql, e);
        }
    }

    private static List<Field> getColumnFields(Class<?> entityClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = entityClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == float.class) {
            return "REAL";
        }
        if (type == String.class) {
            return "TEXT";
        }
        return "INTEGER";
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else {
            values.put(column, value.toString());
        }
    }

    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == Date.class) {
            return cursor.isNull(index) ? null : new Date(cursor.getLong(index));
        } else if (type == int.class) {
            return cursor.getInt(index);
        } else if (type == long.class) {
            return cursor.getLong(index);
        } else if (type == float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getString(index);
    }
}
