/*
 * Stand-in for LitePal (org.litepal), which no registry serves: the static entry points the app
 * calls. They hand on to Orm, which keeps one SQLite database ("litepal.db", no assets/litepal.xml
 * needed) with a table per bean class.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;
import org.litepal.crud.Orm;

import java.util.Collection;
import java.util.List;

public class LitePal {

    private LitePal() {
    }

    public static void initialize(Context context) {
        Orm.initialize(context);
    }

    /** The open database, for the app's raw SQL (e.g. resetting sqlite_sequence). */
    public static SQLiteDatabase getDatabase() {
        return Orm.database();
    }

    /** conditions: a where clause with ? placeholders, followed by their values. */
    public static FluentQuery where(String... conditions) {
        FluentQuery query = new FluentQuery();
        query.conditions = conditions;
        return query;
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    /** The row with this id as a new bean, or null. */
    public static <T> T find(Class<T> modelClass, long id) {
        List<T> list = Orm.find(modelClass, new String[]{"id = ?", String.valueOf(id)}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return Orm.find(modelClass, null, null);
    }

    public static int count(Class<?> modelClass) {
        return Orm.count(modelClass);
    }

    /** Deletes the row and the rows linked to it; returns the number of rows deleted. */
    public static int delete(Class<?> modelClass, long id) {
        return Orm.delete(modelClass, id);
    }

    /** Saves (inserts or updates) every bean in one transaction. */
    public static <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        return Orm.saveAll(collection);
    }

    /**
     * Sets the given columns on every row matching conditions (a where clause followed by its
     * values; none means all rows). Returns the number of rows changed.
     */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return Orm.updateAll(modelClass, values, conditions);
    }
}
