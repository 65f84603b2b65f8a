// Stand-in for the ORM's column query (the real ORM is served by no registry): a QueryBuilder's
// conditions with a chosen column list.
package com.orm.core.db.query;

import android.text.TextUtils;

/**
 * Made by QueryBuilder.select; run by DbSession.findRows.
 */
public class ColumnQuery {
    private final QueryBuilder query;
    private final String[] columns;

    ColumnQuery(QueryBuilder query, String[] columns) {
        this.query = query;
        this.columns = columns;
    }

    public String toSql() {
        return query.toSql(TextUtils.join(", ", columns));
    }

    public String[] getArgs() {
        return query.getArgs();
    }
}
