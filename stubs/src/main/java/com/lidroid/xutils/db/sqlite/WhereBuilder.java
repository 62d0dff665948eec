/* Stand-in for xUtils (com.lidroid.xutils, not on Maven Central): a WHERE clause whose values travel as
 * SQL parameters. */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    final List<String> args = new ArrayList<String>();

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().append(null, column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        return append("AND", column, op, value);
    }

    WhereBuilder and(WhereBuilder other) {
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append('(').append(other.sql).append(')');
        args.addAll(other.args);
        return this;
    }

    private WhereBuilder append(String join, String column, String op, Object value) {
        if (join != null && sql.length() > 0) {
            sql.append(' ').append(join).append(' ');
        }
        sql.append('"').append(column).append("\" ").append(op).append(" ?");
        // Every value is bound as one parameter here, unlike xUtils, which writes IS NULL for a
        // null with "=" and expands a list for IN.
        args.add(value == null ? null : value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        return this;
    }

    String sql() {
        return sql.toString();
    }
}
