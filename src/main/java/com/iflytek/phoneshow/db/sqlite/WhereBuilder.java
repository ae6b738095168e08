/*
 * Builds a WHERE clause and its argument list side by side. Each condition adds a quoted column,
 * an operator and a ? placeholder, and its value goes into args, so getWhere and getArgs stay in
 * matching order.
 */
package com.iflytek.phoneshow.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * WHERE 条件。值不拼进 SQL，以 ? 参数传入。
 */
public class WhereBuilder {

	private final StringBuilder where = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	private WhereBuilder() {
	}

	public static WhereBuilder b(String column, String op, Object value) {
		WhereBuilder builder = new WhereBuilder();
		builder.append(null, column, op, value);
		return builder;
	}

	public WhereBuilder and(String column, String op, Object value) {
		append("AND", column, op, value);
		return this;
	}

	private void append(String conj, String column, String op, Object value) {
		// The operator is checked before anything is appended, so a rejected operator leaves the
		// clause and the arguments as they were.
		checkOperator(op);
		if (where.length() > 0) {
			where.append(' ').append(conj).append(' ');
		}
		where.append('"').append(column).append('"');
		// A null value takes no argument: with "=" it becomes IS NULL, and with any other operator
		// it becomes IS NOT NULL.
		if (value == null) {
			where.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
		} else {
			where.append(' ').append(op).append(" ?");
			args.add(toArg(value));
		}
	}

	private static void checkOperator(String op) {
		if (!("=".equals(op) || "!=".equals(op) || "<>".equals(op) || "<".equals(op) || "<=".equals(op)
				|| ">".equals(op) || ">=".equals(op) || "LIKE".equalsIgnoreCase(op))) {
			throw new IllegalArgumentException("unsupported operator: " + op);
		}
	}

	private static String toArg(Object value) {
		if (value instanceof Boolean) {
			// Booleans become "1" or "0", so the value true is sent as the argument "1".
			return ((Boolean) value) ? "1" : "0";
		}
		return String.valueOf(value);
	}

	public String getWhere() {
		return where.toString();
	}

	public String[] getArgs() {
		return args.toArray(new String[args.size()]);
	}
}
