// Stand-in for the ORM's result row (the real ORM is served by no registry): one row of a column
// query, values kept as text.
package com.orm.core.db.model;

import java.util.HashMap;
import java.util.Map;

/**
 * One row read by DbSession.findRows. Columns are looked up by name, case-insensitively.
 */
public class ResultRow {
    private final Map<String, String> values = new HashMap<>();

    public void put(String column, String value) {
        values.put(column.toLowerCase(), value);
    }

    /**
     * The column's value as text; null for a NULL value or a column not selected.
     */
    public String getString(String column) {
        return values.get(column.toLowerCase());
    }

    /**
     * The column's value as an int; 0 for a NULL value.
     */
    public int getInt(String column) {
        String value = getString(column);
        return value == null ? 0 : Integer.parseInt(value);
    }
}
