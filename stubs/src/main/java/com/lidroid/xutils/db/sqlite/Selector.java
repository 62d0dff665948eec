/* Stand-in for xUtils (com.lidroid.xutils, not on Maven Central): a SELECT on a bean's table. */
package com.lidroid.xutils.db.sqlite;

import java.util.List;

public class Selector {
    private final Class<?> entityType;
    private WhereBuilder where;
    private String orderBy;
    private int limit = -1;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public Selector where(String column, String op, Object value) {
        where = WhereBuilder.b(column, op, value);
        return this;
    }

    public Selector and(String column, String op, Object value) {
        return and(WhereBuilder.b(column, op, value));
    }

    public Selector and(WhereBuilder other) {
        where = where == null ? other : where.and(other);
        return this;
    }

    /** desc true sorts descending, as in xUtils. */
    public Selector orderBy(String column, boolean desc) {
        // Each call replaces the earlier ordering in this stub, so only the last orderBy counts.
        // xUtils keeps a list and sorts by every column given, in call order.
        orderBy = "\"" + column + "\"" + (desc ? " DESC" : " ASC");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    /** The SQL after the table name; its values are added to args. */
    public String tail(List<String> args) {
        StringBuilder sb = new StringBuilder();
        if (where != null && where.sql().length() > 0) {
            sb.append(" WHERE ").append(where.sql());
            args.addAll(where.args);
        }
        if (orderBy != null) {
            sb.append(" ORDER BY ").append(orderBy);
        }
        if (limit > 0) {
            sb.append(" LIMIT ").append(limit);
        }
        return sb.toString();
    }

    public static String whereSql(WhereBuilder wb, List<String> args) {
        args.addAll(wb.args);
        return wb.sql();
    }
}
