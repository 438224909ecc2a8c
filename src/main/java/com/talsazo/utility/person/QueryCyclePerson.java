/*
 * Holds a query cycle value and renders it as a single JSON-style member.
 */
package com.talsazo.utility.person;

public class QueryCyclePerson {

    /**
     * There is no setter, so the value stays 0 unless the public field is assigned.
     */
    public int queryCycle;

    public int getQueryCycle() {
        return queryCycle;
    }

    @Override
    public String toString() {
        // For example, queryCycle 30 gives "Query-cycle":30, with no braces around it.
        return "\"Query-cycle\":" + getQueryCycle();
    }


}
