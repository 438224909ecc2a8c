/*
 * Stand-in for LitePal (org.litepal), which no registry serves: LitePalSupport, the base class of
 * the app's stored beans. save(), update(id) and delete() hand on to Orm, which maps the bean onto
 * its SQLite table (see Orm for the mapping).
 */
package org.litepal.crud;

import android.util.Log;

public class LitePalSupport {

    /**
     * Id of the row this object was read from or saved to; 0 while it is not stored. Transient, so
     * Gson leaves it out of the app's JSON exports and a bean read back from JSON is a new one.
     */
    transient long baseObjId;

    /**
     * Inserts the object (its new id is written into its id field), or, once it is stored, writes
     * all its columns back to its row. Returns false when the database refuses it.
     */
    public boolean save() {
        try {
            return Orm.save(this);
        } catch (RuntimeException e) {
            Log.e("LitePal", "save failed for " + getClass().getSimpleName(), e);
            return false;
        }
    }

    /**
     * Writes all of this object's columns into the row with the given id; returns the number of
     * rows changed (0 or 1). Values equal to a field's default (0, false, null) are written too,
     * as the app's callers expect (e.g. a thumbnail that became null, a flag turned off); the
     * library itself documents that update() skips such values.
     */
    public int update(long id) {
        return Orm.update(this, id);
    }

    /**
     * Deletes this object's row (and the rows linked to it); afterwards the object counts as not
     * stored, so a later save() inserts it again. Returns the number of rows deleted.
     */
    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int rows = Orm.delete(getClass(), baseObjId);
        baseObjId = 0;
        return rows;
    }
}
