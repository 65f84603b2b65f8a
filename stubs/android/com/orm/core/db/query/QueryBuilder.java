// Stand-in for the ORM's query builder (the real ORM is served by no registry): builds a SELECT on
// one table; every value is passed to SQLite as a parameter.
package com.orm.core.db.query;

import java.util.ArrayList;
import java.util.List;

/**
 * A query on one table. Conditions added by where and and are joined with AND; the operator
 * (=, !=, <, <=, >, >=) is written into the SQL and the value is bound as a text parameter,
 * which SQLite compares by the column's type (so "2" matches an INTEGER 2).
 */
public class QueryBuilder {
    private final String table;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();
    private final StringBuilder order = new StringBuilder();
    private Integer limit;

    public QueryBuilder(String table) {
        this.table = table;
    }

    /**
     * Adds the first condition; the same as and.
     */
    public QueryBuilder where(String column, String operator, Object value) {
        return and(column, operator, value);
    }

    public QueryBuilder and(String column, String operator, Object value) {
        where.append(where.length() == 0 ? "" : " AND ").append(column).append(' ').append(operator).append(" ?");
        args.add(String.valueOf(value));
        return this;
    }

    /**
     * Orders by the column, descending when desc is true. Later orderings break ties of earlier
     * ones.
     */
    public QueryBuilder orderBy(String column, boolean desc) {
        order.append(order.length() == 0 ? "" : ", ").append(column).append(desc ? " DESC" : " ASC");
        return this;
    }

    /**
     * Orders by the column, ascending.
     */
    public QueryBuilder sortBy(String column) {
        return orderBy(column, false);
    }

    public QueryBuilder limit(int limit) {
        this.limit = limit;
        return this;
    }

    /**
     * A query that reads only the given columns, as rows of text values.
     */
    public ColumnQuery select(String[] columns) {
        return new ColumnQuery(this, columns);
    }

    /**
     * The SELECT statement reading the given column list ("*" for all).
     */
    public String toSql(String columns) {
        StringBuilder sql = new StringBuilder("SELECT ").append(columns).append(" FROM ").append(table);
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (order.length() > 0) {
            sql.append(" ORDER BY ").append(order);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }

    /**
     * The values for the statement's parameters, in order.
     */
    public String[] getArgs() {
        return args.toArray(new String[args.size()]);
    }
}
