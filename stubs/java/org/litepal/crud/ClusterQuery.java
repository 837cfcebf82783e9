/*
 * Stand-in for LitePal's query object (LitePal is not served on Maven Central). This is the
 * project's own code, doing the real work over Android's SQLite through DataSupport, and it covers
 * only the members the app calls.
 */
package org.litepal.crud;

import java.util.List;

/**
 * A query built by DataSupport.select(...) or DataSupport.where(...) and run by find(...).
 */
public class ClusterQuery {

    /** Columns to read, or null for all of them. */
    private final String[] columns;

    /** {"where clause with ?", arg1, arg2, ...}, or null for every row. */
    private String[] conditions;

    ClusterQuery(String[] columns, String[] conditions) {
        this.columns = columns;
        this.conditions = conditions;
    }

    /**
     * Sets the conditions: the first element is a WHERE clause with ? placeholders, the others are
     * its arguments, bound as parameters.
     */
    public ClusterQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    /**
     * Runs the query. Returns an ArrayList in insertion order. Only the selected columns are
     * filled in; the other fields keep the values the model's constructor gave them.
     */
    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, columns, conditions);
    }
}
