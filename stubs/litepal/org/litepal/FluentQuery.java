/*
 * Stand-in for LitePal (org.litepal), which no registry serves: the query that LitePal.where(...)
 * and LitePal.order(...) return. find(Class) runs it through Orm as one SELECT on the bean's table.
 */
package org.litepal;

import org.litepal.crud.Orm;

import java.util.List;

public class FluentQuery {

    String[] conditions;
    String orderBy;

    FluentQuery() {
    }

    /** An order clause such as "last_time desc" or "order"; bare column names are quoted. */
    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    /** The matching rows as new beans, with their fields and ids filled; an empty list if none. */
    public <T> List<T> find(Class<T> modelClass) {
        return Orm.find(modelClass, conditions, orderBy);
    }
}
