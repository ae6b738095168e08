/*
 * Fluent holder for one query: the entity class, a WhereBuilder, a quoted ORDER BY clause and the
 * paging values. These are read back through the getters when the query runs.
 */
package com.iflytek.phoneshow.db.sqlite;

/**
 * 查询条件：表对应的类、WHERE、排序和分页
 */
public class Selector {

	private final Class<?> entityType;
	private WhereBuilder whereBuilder;
	private String orderBy;
	private int limit = 0;
	private int offset = 0;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/**
	 * Starts a new condition and drops any earlier one; use and() to add to it.
	 */
	public Selector where(String column, String op, Object value) {
		whereBuilder = WhereBuilder.b(column, op, value);
		return this;
	}

	public Selector and(String column, String op, Object value) {
		if (whereBuilder == null) {
			return where(column, op, value);
		}
		whereBuilder.and(column, op, value);
		return this;
	}

	public Selector orderBy(String column, boolean desc) {
		// The column name is put in double quotes, and a later call replaces the clause.
		orderBy = "\"" + column + "\"" + (desc ? " DESC" : " ASC");
		return this;
	}

	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	public Selector offset(int offset) {
		this.offset = offset;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public WhereBuilder getWhereBuilder() {
		return whereBuilder;
	}

	public String getOrderBy() {
		return orderBy;
	}

	/**
	 * SQLiteDatabase.query 的 limit 参数，形如 "offset,limit"；不分页时为 null
	 */
	public String getLimit() {
		// Limit 21 with offset 42 gives "42,21", and offset 0 gives "21". A limit of 0 or below
		// gives null, and any offset is dropped.
		if (limit <= 0) {
			return null;
		}
		return offset > 0 ? offset + "," + limit : String.valueOf(limit);
	}
}
