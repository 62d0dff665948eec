/* Stand-in for xUtils' DbUtils (com.lidroid.xutils, not on Maven Central): a small ORM over Android's
 * SQLite. A bean class maps to the table named after its class; its columns are its instance fields of
 * simple types; a field "id" or "_id" of type int/long is the auto-increment key. */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    public static class DaoConfig {
        private final String dbName;

        DaoConfig(String dbName) {
            this.dbName = dbName;
        }

        public String getDbName() {
            return dbName;
        }
    }

    private final DaoConfig daoConfig;
    private final SQLiteDatabase database;
    private final Set<String> tables = new HashSet<String>();

    private DbUtils(Context context, String dbName) {
        this.daoConfig = new DaoConfig(dbName);
        this.database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    public static DbUtils create(Context context, String dbName) {
        return create(context, dbName, 1, null);
    }

    public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        // Each call opens a new DbUtils here, unlike xUtils, which keeps one instance per database
        // name and returns it again.
        DbUtils db = new DbUtils(context.getApplicationContext(), dbName);
        int old = db.database.getVersion();
        if (old != dbVersion) {
            // With no listener, a version change here only stores the new version and keeps every
            // table, unlike xUtils, which drops all tables of the database when no upgrade
            // listener is given.
            if (old != 0 && listener != null) {
                listener.onUpgrade(db, old, dbVersion);
            }
            db.database.setVersion(dbVersion);
        }
        return db;
    }

    public DaoConfig getDaoConfig() {
        return daoConfig;
    }

    public void save(Object entity) throws DbException {
        insert(entity);
    }

    public <T> void saveAll(List<T> entities) throws DbException {
        if (entities == null) {
            return;
        }
        for (T t : entities) {
            insert(t);
        }
    }

    /** Replaces the row with the same id, or inserts a new one when the id is unset. */
    public void saveOrUpdate(Object entity) throws DbException {
        Field id = idField(entity.getClass());
        if (id != null && idValue(entity, id) != 0 && exists(entity, id)) {
            update(entity);
        } else {
            insert(entity);
        }
    }

    public void update(Object entity) throws DbException {
        Field id = idField(entity.getClass());
        if (id == null) {
            throw new DbException("no id in " + entity.getClass().getName());
        }
        try {
            database.update(table(entity.getClass()), values(entity, id), "\"" + id.getName() + "\" = ?",
                    new String[]{String.valueOf(idValue(entity, id))});
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        List<String> args = new ArrayList<String>();
        // table() creates a missing table here, so a type that was never saved gives an empty
        // list, unlike xUtils, whose findAll returns null when the table does not exist.
        String sql = "SELECT * FROM \"" + table(type) + "\"" + selector.tail(args);
        List<T> list = new ArrayList<T>();
        Cursor c = null;
        try {
            c = database.rawQuery(sql, args.toArray(new String[args.size()]));
            while (c.moveToNext()) {
                list.add(this.<T>read(type, c));
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = findAll(selector.limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    public void delete(Class<?> type, WhereBuilder where) throws DbException {
        List<String> args = new ArrayList<String>();
        String sql = Selector.whereSql(where, args);
        try {
            database.delete(table(type), sql, args.toArray(new String[args.size()]));
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void delete(Object entity) throws DbException {
        Field id = idField(entity.getClass());
        if (id == null) {
            throw new DbException("no id in " + entity.getClass().getName());
        }
        delete(entity.getClass(), WhereBuilder.b(id.getName(), "=", idValue(entity, id)));
    }

    public <T> void deleteAll(List<T> entities) throws DbException {
        for (T t : entities) {
            delete(t);
        }
    }

    public void dropTable(Class<?> type) throws DbException {
        String name = type.getName().replace('.', '_');
        database.execSQL("DROP TABLE IF EXISTS \"" + name + "\"");
        tables.remove(name);
    }

    /** Drops every table of this database. */
    public void dropDb() throws DbException {
        Cursor c = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT IN ('android_metadata', 'sqlite_sequence')", null);
        List<String> names = new ArrayList<String>();
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        for (String n : names) {
            database.execSQL("DROP TABLE IF EXISTS \"" + n + "\"");
        }
        tables.clear();
    }

    public void close() {
        database.close();
    }

    // ---- mapping ----

    private String table(Class<?> type) {
        // The table name here always comes from the class name; xUtils uses the name from its
        // @Table annotation when a class has one.
        String name = type.getName().replace('.', '_');
        if (!tables.contains(name)) {
            StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name + "\" (");
            Field id = idField(type);
            boolean first = true;
            if (id != null) {
                sb.append('"').append(id.getName()).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
                first = false;
            }
            for (Field f : columns(type)) {
                if (f.equals(id)) {
                    continue;
                }
                sb.append(first ? "" : ", ").append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
                first = false;
            }
            database.execSQL(sb.append(')').toString());
            tables.add(name);
        }
        return name;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> list = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    private static Field idField(Class<?> type) {
        for (Field f : columns(type)) {
            // Only a field named id or _id counts as the key here; xUtils also takes a field
            // marked with its @Id annotation.
            if ((f.getName().equals("id") || f.getName().equals("_id"))
                    && (f.getType() == int.class || f.getType() == long.class || f.getType() == Integer.class || f.getType() == Long.class)) {
                return f;
            }
        }
        return null;
    }

    private static long idValue(Object entity, Field id) throws DbException {
        try {
            Object v = id.get(entity);
            return v == null ? 0 : ((Number) v).longValue();
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private boolean exists(Object entity, Field id) throws DbException {
        Cursor c = database.rawQuery("SELECT 1 FROM \"" + table(entity.getClass()) + "\" WHERE \"" + id.getName() + "\" = ?",
                new String[]{String.valueOf(idValue(entity, id))});
        boolean found = c.moveToNext();
        c.close();
        return found;
    }

    private void insert(Object entity) throws DbException {
        Field id = idField(entity.getClass());
        boolean auto = id != null && idValue(entity, id) == 0;
        try {
            long row = database.insertOrThrow(table(entity.getClass()), null, values(entity, auto ? id : null));
            if (auto) {
                if (id.getType() == int.class || id.getType() == Integer.class) {
                    id.set(entity, (int) row);
                } else {
                    id.set(entity, row);
                }
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private static ContentValues values(Object entity, Field skip) throws DbException {
        ContentValues cv = new ContentValues();
        try {
            for (Field f : columns(entity.getClass())) {
                if (f.equals(skip)) {
                    continue;
                }
                Object v = f.get(entity);
                String k = f.getName();
                if (v == null) {
                    cv.putNull(k);
                } else if (v instanceof String) {
                    cv.put(k, (String) v);
                } else if (v instanceof Boolean) {
                    cv.put(k, (Boolean) v ? 1 : 0);
                } else if (v instanceof Float || v instanceof Double) {
                    cv.put(k, ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    cv.put(k, ((Number) v).longValue());
                } else if (v instanceof byte[]) {
                    cv.put(k, (byte[]) v);
                }
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        return cv;
    }

    @SuppressWarnings("unchecked")
    private <T> T read(Class<?> type, Cursor c) throws DbException {
        try {
            java.lang.reflect.Constructor<?> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object o = ctor.newInstance();
            for (Field f : columns(type)) {
                int i = c.getColumnIndex(f.getName());
                if (i < 0 || c.isNull(i)) {
                    continue;
                }
                Class<?> t = f.getType();
                if (t == String.class) {
                    f.set(o, c.getString(i));
                } else if (t == int.class || t == Integer.class) {
                    f.set(o, c.getInt(i));
                } else if (t == long.class || t == Long.class) {
                    f.set(o, c.getLong(i));
                } else if (t == short.class || t == Short.class) {
                    f.set(o, c.getShort(i));
                } else if (t == byte.class || t == Byte.class) {
                    f.set(o, (byte) c.getInt(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(o, c.getInt(i) != 0);
                } else if (t == float.class || t == Float.class) {
                    f.set(o, c.getFloat(i));
                } else if (t == double.class || t == Double.class) {
                    f.set(o, c.getDouble(i));
                } else if (t == byte[].class) {
                    f.set(o, c.getBlob(i));
                }
            }
            return (T) o;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }
}
