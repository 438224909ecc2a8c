/*
 * Stand-in for LitePal (org.litepal), which no registry serves: the mapping engine behind
 * LitePal, FluentQuery and LitePalSupport. It is this stand-in's own code (the app never calls it)
 * and does the work with android.database.sqlite.
 *
 * Mapping, as the app's beans and raw SQL need it:
 * - one table per bean class, named by its lower-cased simple name (good, gooddetail, template...);
 * - an "id INTEGER PRIMARY KEY AUTOINCREMENT" column; the id is written back into the bean's own
 *   id field (a long or int field named id) and kept in LitePalSupport's transient baseObjId;
 * - a column per instance field of type int, long, short, float, double, boolean (stored 1/0),
 *   their boxed forms, String, byte[] (BLOB) and java.util.Date (milliseconds), named by the
 *   lower-cased field name; static, transient and List/Collection/Map fields are not columns;
 * - a field whose type is another bean is a many-to-one link: its column is
 *   "<lower-cased linked class>_id" and holds the linked bean's id when the link is set and saved.
 *   A plain field of that same name shares the column; when the link is set its id wins and is
 *   copied into the plain field;
 * - every identifier is quoted in the SQL written here, and bare column names in the app's where
 *   and order clauses are quoted too, so fields named after SQL keywords (desc, order, rows...)
 *   keep their own names as columns;
 * - tables are created, and missing columns added, the first time a bean class is used;
 * - saving a bean links the beans of its List fields back to it (one-to-many), see linkMany;
 * - deleting a row also deletes the rows of other tables whose link column points at it.
 * The database is "litepal.db" in the application's database folder; no assets/litepal.xml is
 * read. The small table lp_schema records the link columns (for the cascading delete) and makes
 * sqlite_sequence exist from the start, since the app's raw SQL resets counters in it.
 */
package org.litepal.crud;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class Orm {

    static final String DATABASE_NAME = "litepal.db";
    private static final String SCHEMA_TABLE = "lp_schema";

    // Every operation holds this class's lock for its whole run (a transaction included), so no
    // thread waits for the database while holding the lock that another one needs.
    private static Context initContext;
    private static Context dbOwner;
    private static SQLiteDatabase database;
    private static final Map<Class<?>, Table> TABLES = new HashMap<>();
    private static final Set<Class<?>> READY = new HashSet<>();

    private Orm() {
    }

    // ---------------------------------------------------------------- database

    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != initContext) {
            initContext = app;
            closeIfOwnerChanged(app);
        }
    }

    /**
     * The open database of the running application. Under Robolectric every test has a new
     * application and a new data folder, so the database is reopened when the application changes.
     */
    public static synchronized SQLiteDatabase database() {
        Context app = currentApplication();
        if (app == null) {
            app = initContext;
        }
        if (app == null) {
            throw new IllegalStateException("LitePal.initialize(context) was not called");
        }
        closeIfOwnerChanged(app);
        if (database == null || !database.isOpen()) {
            READY.clear();
            database = app.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            dbOwner = app;
            database.execSQL("CREATE TABLE IF NOT EXISTS " + q(SCHEMA_TABLE) + " (" + q("id")
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, " + q("table_name") + " TEXT NOT NULL, "
                    + q("fk_column") + " TEXT, " + q("ref_table") + " TEXT)");
        }
        return database;
    }

    private static void closeIfOwnerChanged(Context app) {
        if (database != null && dbOwner != app) {
            try {
                database.close();
            } catch (RuntimeException ignored) {
                // the old application's database may already be gone
            }
            database = null;
            dbOwner = null;
            READY.clear();
        }
    }

    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Application) app;
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- mapping

    static final class Column {
        final String name;
        Field plain;
        Field link;
        String sqlType;

        Column(String name) {
            this.name = name;
        }
    }

    static final class Table {
        final Class<?> type;
        final String name;
        Field idField;
        final LinkedHashMap<String, Column> columns = new LinkedHashMap<>();

        Table(Class<?> type) {
            this.type = type;
            this.name = tableName(type);
        }

        boolean hasColumn(String word) {
            String w = word.toLowerCase(Locale.ROOT);
            return w.equals("id") || columns.containsKey(w);
        }
    }

    static String tableName(Class<?> type) {
        return type.getSimpleName().toLowerCase(Locale.ROOT);
    }

    static synchronized Table table(Class<?> type) {
        Table t = TABLES.get(type);
        if (t != null) {
            return t;
        }
        if (!LitePalSupport.class.isAssignableFrom(type) || type == LitePalSupport.class) {
            throw new IllegalArgumentException(type.getName() + " is not a LitePalSupport bean");
        }
        t = new Table(type);
        Set<String> seen = new HashSet<>();
        for (Class<?> c = type; c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) {
                    continue;
                }
                String name = f.getName().toLowerCase(Locale.ROOT);
                if (!seen.add(name)) {
                    continue;
                }
                Class<?> ft = f.getType();
                if ((name.equals("id") || name.equals("_id")) && isIdType(ft)) {
                    if (t.idField == null) {
                        f.setAccessible(true);
                        t.idField = f;
                    }
                    continue;
                }
                String sqlType = sqlType(ft);
                if (sqlType != null) {
                    f.setAccessible(true);
                    Column col = column(t, name);
                    col.plain = f;
                    if (col.sqlType == null) {
                        col.sqlType = sqlType;
                    }
                } else if (LitePalSupport.class.isAssignableFrom(ft) && ft != LitePalSupport.class) {
                    f.setAccessible(true);
                    Column col = column(t, tableName(ft) + "_id");
                    col.link = f;
                    col.sqlType = "INTEGER";
                }
            }
        }
        TABLES.put(type, t);
        return t;
    }

    private static Column column(Table t, String name) {
        Column col = t.columns.get(name);
        if (col == null) {
            col = new Column(name);
            t.columns.put(name, col);
        }
        return col;
    }

    private static boolean isIdType(Class<?> ft) {
        return ft == long.class || ft == int.class || ft == Long.class || ft == Integer.class;
    }

    private static String sqlType(Class<?> ft) {
        if (ft == int.class || ft == long.class || ft == short.class || ft == boolean.class
                || ft == Integer.class || ft == Long.class || ft == Short.class || ft == Boolean.class
                || ft == Date.class) {
            return "INTEGER";
        }
        if (ft == float.class || ft == double.class || ft == Float.class || ft == Double.class) {
            return "REAL";
        }
        if (ft == String.class) {
            return "TEXT";
        }
        if (ft == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    /** Creates the bean's table (and adds new columns) once per opened database. */
    static synchronized Table ready(Class<?> type) {
        Table t = table(type);
        SQLiteDatabase db = database();
        if (READY.contains(type)) {
            return t;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(t.name))
                .append(" (").append(q("id")).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Column col : t.columns.values()) {
            sql.append(", ").append(q(col.name)).append(' ').append(col.sqlType);
        }
        db.execSQL(sql.append(')').toString());

        Set<String> existing = new HashSet<>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + q(t.name) + ")", null);
        try {
            int nameIndex = c.getColumnIndexOrThrow("name");
            while (c.moveToNext()) {
                existing.add(c.getString(nameIndex).toLowerCase(Locale.ROOT));
            }
        } finally {
            c.close();
        }
        for (Column col : t.columns.values()) {
            if (!existing.contains(col.name)) {
                db.execSQL("ALTER TABLE " + q(t.name) + " ADD COLUMN " + q(col.name) + " " + col.sqlType);
            }
        }

        recordSchema(db, t.name, null, null);
        for (Column col : t.columns.values()) {
            if (col.link != null) {
                recordSchema(db, t.name, col.name, tableName(col.link.getType()));
            }
        }
        READY.add(type);
        return t;
    }

    private static void recordSchema(SQLiteDatabase db, String table, String fkColumn, String refTable) {
        String where = q("table_name") + " = ? AND " + (fkColumn == null ? q("fk_column") + " IS NULL" : q("fk_column") + " = ?");
        String[] args = fkColumn == null ? new String[]{table} : new String[]{table, fkColumn};
        Cursor c = db.rawQuery("SELECT " + q("id") + " FROM " + q(SCHEMA_TABLE) + " WHERE " + where, args);
        boolean found;
        try {
            found = c.moveToFirst();
        } finally {
            c.close();
        }
        if (!found) {
            ContentValues cv = new ContentValues();
            cv.put("table_name", table);
            cv.put("fk_column", fkColumn);
            cv.put("ref_table", refTable);
            db.insertOrThrow(SCHEMA_TABLE, null, cv);
        }
    }

    // ---------------------------------------------------------------- writing

    /** Inserts the bean, or updates its row when it was saved before. */
    public static synchronized boolean save(LitePalSupport bean) {
        Table t = ready(bean.getClass());
        SQLiteDatabase db = database();
        if (bean.baseObjId > 0) {
            if (updateRow(db, t, bean, bean.baseObjId) > 0) {
                linkMany(db, bean);
                return true;
            }
        }
        List<String> cols = new ArrayList<>();
        List<Object> vals = new ArrayList<>();
        values(t, bean, cols, vals);
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(q(t.name)).append(" (");
        StringBuilder marks = new StringBuilder();
        if (cols.isEmpty()) {
            sql.append(q("id"));
            marks.append("NULL");
        }
        for (int i = 0; i < cols.size(); i++) {
            if (i > 0) {
                sql.append(", ");
                marks.append(", ");
            }
            sql.append(q(cols.get(i)));
            marks.append('?');
        }
        sql.append(") VALUES (").append(marks).append(')');
        SQLiteStatement st = db.compileStatement(sql.toString());
        try {
            bind(st, vals);
            long id = st.executeInsert();
            if (id <= 0) {
                return false;
            }
            assignId(t, bean, id);
            linkMany(db, bean);
            return true;
        } finally {
            st.close();
        }
    }

    /**
     * One-to-many, as LitePal builds it when the bean on the "one" side is saved: every bean in one
     * of its List fields whose class links back to it gets that link, in memory and, once saved,
     * in its row.
     */
    private static void linkMany(SQLiteDatabase db, LitePalSupport bean) {
        try {
            for (Class<?> c = bean.getClass(); c != LitePalSupport.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || !Collection.class.isAssignableFrom(f.getType())) {
                        continue;
                    }
                    f.setAccessible(true);
                    Collection<?> many = (Collection<?>) f.get(bean);
                    for (Object o : many == null ? new ArrayList<>() : many) {
                        if (!(o instanceof LitePalSupport)) {
                            continue;
                        }
                        LitePalSupport other = (LitePalSupport) o;
                        Table ot = ready(other.getClass());
                        for (Column col : ot.columns.values()) {
                            if (col.link != null && col.link.getType().isInstance(bean)) {
                                col.link.set(other, bean);
                                if (col.plain != null) {
                                    setNumber(col.plain, other, bean.baseObjId);
                                }
                                if (other.baseObjId > 0) {
                                    db.execSQL("UPDATE " + q(ot.name) + " SET " + q(col.name) + " = ? WHERE " + q("id") + " = ?",
                                            new Object[]{bean.baseObjId, other.baseObjId});
                                }
                            }
                        }
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes every column of the bean into the row with the given id. */
    public static synchronized int update(LitePalSupport bean, long id) {
        Table t = ready(bean.getClass());
        return updateRow(database(), t, bean, id);
    }

    private static int updateRow(SQLiteDatabase db, Table t, LitePalSupport bean, long id) {
        List<String> cols = new ArrayList<>();
        List<Object> vals = new ArrayList<>();
        values(t, bean, cols, vals);
        if (cols.isEmpty()) {
            return count(db, t, q("id") + " = ?", new String[]{String.valueOf(id)});
        }
        StringBuilder sql = new StringBuilder("UPDATE ").append(q(t.name)).append(" SET ");
        for (int i = 0; i < cols.size(); i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(q(cols.get(i))).append(" = ?");
        }
        sql.append(" WHERE ").append(q("id")).append(" = ?");
        vals.add(id);
        SQLiteStatement st = db.compileStatement(sql.toString());
        try {
            bind(st, vals);
            return st.executeUpdateDelete();
        } finally {
            st.close();
        }
    }

    /** The saved link wins over the plain field of the same column, and is copied into it. */
    private static void values(Table t, LitePalSupport bean, List<String> cols, List<Object> vals) {
        try {
            for (Column col : t.columns.values()) {
                if (col.link != null) {
                    LitePalSupport linked = (LitePalSupport) col.link.get(bean);
                    if (linked != null && linked.baseObjId > 0) {
                        cols.add(col.name);
                        vals.add(linked.baseObjId);
                        if (col.plain != null) {
                            setNumber(col.plain, bean, linked.baseObjId);
                        }
                        continue;
                    }
                    if (col.plain == null) {
                        continue;
                    }
                }
                cols.add(col.name);
                vals.add(toSql(col.plain.get(bean)));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object toSql(Object v) {
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 1L : 0L;
        }
        if (v instanceof Date) {
            return ((Date) v).getTime();
        }
        return v;
    }

    private static void bind(SQLiteStatement st, List<Object> vals) {
        for (int i = 0; i < vals.size(); i++) {
            Object v = toSql(vals.get(i));
            int index = i + 1;
            if (v == null) {
                st.bindNull(index);
            } else if (v instanceof byte[]) {
                st.bindBlob(index, (byte[]) v);
            } else if (v instanceof Float || v instanceof Double) {
                st.bindDouble(index, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                st.bindLong(index, ((Number) v).longValue());
            } else {
                st.bindString(index, v.toString());
            }
        }
    }

    private static void assignId(Table t, LitePalSupport bean, long id) {
        bean.baseObjId = id;
        if (t.idField != null) {
            setNumber(t.idField, bean, id);
        }
    }

    private static void setNumber(Field f, Object bean, long value) {
        try {
            Class<?> ft = f.getType();
            if (ft == long.class || ft == Long.class) {
                f.set(bean, value);
            } else if (ft == int.class || ft == Integer.class) {
                f.set(bean, (int) value);
            } else if (ft == short.class || ft == Short.class) {
                f.set(bean, (short) value);
            } else if (ft == String.class) {
                f.set(bean, String.valueOf(value));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Saves each bean (insert or update) in one transaction. */
    public static synchronized boolean saveAll(Collection<? extends LitePalSupport> beans) {
        SQLiteDatabase db = database();
        boolean ok = true;
        db.beginTransaction();
        try {
            for (LitePalSupport bean : beans) {
                ok &= save(bean);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return ok;
    }

    /** conditions: an optional where clause followed by its placeholder values. */
    public static synchronized int updateAll(Class<?> type, ContentValues values, String... conditions) {
        Table t = ready(type);
        if (values == null || values.size() == 0) {
            return 0;
        }
        StringBuilder sql = new StringBuilder("UPDATE ").append(q(t.name)).append(" SET ");
        List<Object> vals = new ArrayList<>();
        int i = 0;
        for (Map.Entry<String, Object> e : values.valueSet()) {
            if (i++ > 0) {
                sql.append(", ");
            }
            sql.append(q(e.getKey().toLowerCase(Locale.ROOT))).append(" = ?");
            vals.add(e.getValue());
        }
        String where = whereClause(t, conditions);
        if (where != null) {
            sql.append(" WHERE ").append(where);
            for (int a = 1; a < conditions.length; a++) {
                vals.add(conditions[a]);
            }
        }
        SQLiteStatement st = database().compileStatement(sql.toString());
        try {
            bind(st, vals);
            return st.executeUpdateDelete();
        } finally {
            st.close();
        }
    }

    /** Deletes the row and the rows of other tables whose link column points at it. */
    public static synchronized int delete(Class<?> type, long id) {
        Table t = ready(type);
        SQLiteDatabase db = database();
        int rows = 0;
        db.beginTransaction();
        try {
            Cursor c = db.rawQuery("SELECT " + q("table_name") + ", " + q("fk_column") + " FROM " + q(SCHEMA_TABLE)
                    + " WHERE " + q("ref_table") + " = ? AND " + q("fk_column") + " IS NOT NULL", new String[]{t.name});
            List<String[]> links = new ArrayList<>();
            try {
                while (c.moveToNext()) {
                    links.add(new String[]{c.getString(0), c.getString(1)});
                }
            } finally {
                c.close();
            }
            for (String[] link : links) {
                rows += db.delete(q(link[0]), q(link[1]) + " = ?", new String[]{String.valueOf(id)});
            }
            rows += db.delete(q(t.name), q("id") + " = ?", new String[]{String.valueOf(id)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return rows;
    }

    // ---------------------------------------------------------------- reading

    public static synchronized <T> List<T> find(Class<T> type, String[] conditions, String orderBy) {
        Table t = ready(type);
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(q(t.name));
        String where = whereClause(t, conditions);
        String[] args = null;
        if (where != null) {
            sql.append(" WHERE ").append(where);
            args = new String[conditions.length - 1];
            System.arraycopy(conditions, 1, args, 0, args.length);
        }
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            sql.append(" ORDER BY ").append(quoteColumns(orderBy, t, true));
        }
        List<T> list = new ArrayList<>();
        Cursor c = database().rawQuery(sql.toString(), args);
        try {
            while (c.moveToNext()) {
                list.add(read(t, type, c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public static synchronized int count(Class<?> type) {
        Table t = ready(type);
        return count(database(), t, null, null);
    }

    private static int count(SQLiteDatabase db, Table t, String where, String[] args) {
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + q(t.name) + (where == null ? "" : " WHERE " + where), args);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    private static <T> T read(Table t, Class<T> type, Cursor c) {
        try {
            Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            T bean = ctor.newInstance();
            for (int i = 0; i < c.getColumnCount(); i++) {
                String name = c.getColumnName(i).toLowerCase(Locale.ROOT);
                if (name.equals("id")) {
                    assignId(t, (LitePalSupport) bean, c.getLong(i));
                    continue;
                }
                Column col = t.columns.get(name);
                if (col == null || col.plain == null) {
                    continue;
                }
                Field f = col.plain;
                Class<?> ft = f.getType();
                if (c.isNull(i)) {
                    if (!ft.isPrimitive()) {
                        f.set(bean, null);
                    }
                    continue;
                }
                if (ft == String.class) {
                    f.set(bean, c.getString(i));
                } else if (ft == int.class || ft == Integer.class) {
                    f.set(bean, c.getInt(i));
                } else if (ft == long.class || ft == Long.class) {
                    f.set(bean, c.getLong(i));
                } else if (ft == short.class || ft == Short.class) {
                    f.set(bean, c.getShort(i));
                } else if (ft == boolean.class || ft == Boolean.class) {
                    f.set(bean, c.getLong(i) != 0);
                } else if (ft == float.class || ft == Float.class) {
                    f.set(bean, c.getFloat(i));
                } else if (ft == double.class || ft == Double.class) {
                    f.set(bean, c.getDouble(i));
                } else if (ft == byte[].class) {
                    f.set(bean, c.getBlob(i));
                } else if (ft == Date.class) {
                    f.set(bean, new Date(c.getLong(i)));
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName() + " needs a constructor without arguments", e);
        }
    }

    // ---------------------------------------------------------------- SQL text

    static String q(String identifier) {
        return '"' + identifier.replace("\"", "\"\"") + '"';
    }

    private static String whereClause(Table t, String[] conditions) {
        if (conditions == null || conditions.length == 0 || conditions[0] == null || conditions[0].trim().isEmpty()) {
            return null;
        }
        return "(" + quoteColumns(conditions[0], t, false) + ")";
    }

    /**
     * Quotes the bare words of a where or order clause that name a column of the table (not those
     * inside string literals, after a dot or before an opening parenthesis). In an order clause
     * only the first word of each comma-separated term is a column, so "last_time desc" and
     * "order desc" keep desc as the direction.
     */
    static String quoteColumns(String clause, Table t, boolean orderBy) {
        StringBuilder out = new StringBuilder();
        int n = clause.length();
        int depth = 0;
        boolean termStart = true;
        int i = 0;
        while (i < n) {
            char ch = clause.charAt(i);
            if (ch == '\'' || ch == '"' || ch == '`' || ch == '[') {
                char close = ch == '[' ? ']' : ch;
                int j = i + 1;
                while (j < n) {
                    if (clause.charAt(j) == close) {
                        if (close != ']' && j + 1 < n && clause.charAt(j + 1) == close) {
                            j += 2;
                            continue;
                        }
                        break;
                    }
                    j++;
                }
                j = Math.min(j + 1, n);
                out.append(clause, i, j);
                if (ch != '\'' && depth == 0) {
                    termStart = false;
                }
                i = j;
                continue;
            }
            if (Character.isLetter(ch) || ch == '_') {
                int j = i + 1;
                while (j < n && (Character.isLetterOrDigit(clause.charAt(j)) || clause.charAt(j) == '_')) {
                    j++;
                }
                String word = clause.substring(i, j);
                boolean quote = t.hasColumn(word) && !afterDot(out) && !beforeParen(clause, j);
                if (orderBy && depth == 0) {
                    if (!termStart) {
                        quote = false;
                    }
                    termStart = false;
                }
                out.append(quote ? q(word.toLowerCase(Locale.ROOT)) : word);
                i = j;
                continue;
            }
            if (Character.isDigit(ch)) {
                int j = i + 1;
                while (j < n && (Character.isLetterOrDigit(clause.charAt(j)) || clause.charAt(j) == '.' || clause.charAt(j) == '_')) {
                    j++;
                }
                out.append(clause, i, j);
                i = j;
                continue;
            }
            if (ch == '(') {
                depth++;
            } else if (ch == ')') {
                depth--;
            } else if (ch == ',' && depth == 0) {
                termStart = true;
            }
            out.append(ch);
            i++;
        }
        return out.toString();
    }

    private static boolean afterDot(StringBuilder out) {
        for (int k = out.length() - 1; k >= 0; k--) {
            char ch = out.charAt(k);
            if (!Character.isWhitespace(ch)) {
                return ch == '.';
            }
        }
        return false;
    }

    private static boolean beforeParen(String s, int from) {
        for (int k = from; k < s.length(); k++) {
            char ch = s.charAt(k);
            if (!Character.isWhitespace(ch)) {
                return ch == '(';
            }
        }
        return false;
    }
}
