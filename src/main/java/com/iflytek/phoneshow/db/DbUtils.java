/*
 * Maps annotated Java classes to SQLite tables by reflection. TableInfo reads a class's @Id and
 * @Column fields once and is cached per class; it then builds the CREATE statement, turns entities
 * into ContentValues for inserts and fills new instances from query cursors. create caches one
 * DbUtils per absolute database file path and returns it while its database is open. Every save,
 * query and delete first runs CREATE TABLE IF NOT EXISTS, so tables appear on first use without a
 * separate setup step.
 */
package com.iflytek.phoneshow.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.phoneshow.db.annotation.Column;
import com.iflytek.phoneshow.db.annotation.Id;
import com.iflytek.phoneshow.db.annotation.NoAutoIncrement;
import com.iflytek.phoneshow.db.annotation.Table;
import com.iflytek.phoneshow.db.sqlite.Selector;
import com.iflytek.phoneshow.db.sqlite.WhereBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按注解（@Table、@Id、@Column）把对象存进 SQLite 并查询。每个数据库文件只打开一个实例。
 */
public class DbUtils {

	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	/**
	 * Keyed by absolute file path; only changed inside the class-locked create.
	 */
	private static final Map<String, DbUtils> daoMap = new HashMap<String, DbUtils>();
	/**
	 * Filled lazily by tableInfo under the class lock, so concurrent first uses of a type build
	 * one TableInfo.
	 */
	private static final Map<Class<?>, TableInfo> tableInfoMap = new HashMap<Class<?>, TableInfo>();

	private final SQLiteDatabase database;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static DbUtils create(Context context, String dbDir, String dbName) {
		return create(context, dbDir, dbName, 1, null);
	}

	/**
	 * 在 dbDir 下打开（没有时创建）数据库。已有版本低于 dbVersion 时调用 listener，再记下新版本。
	 */
	public static synchronized DbUtils create(Context context, String dbDir, String dbName, int dbVersion,
			DbUpgradeListener listener) {
		File dir = new File(dbDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File dbFile = new File(dir, dbName);
		String key = dbFile.getAbsolutePath();
		DbUtils dao = daoMap.get(key);
		// A cached instance whose database has been closed is replaced by a newly opened one.
		if (dao != null && dao.database.isOpen()) {
			return dao;
		}
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		dao = new DbUtils(db);
		int oldVersion = db.getVersion();
		// A new file reports version 0, so it takes dbVersion without calling the listener. Only
		// inequality is tested, so a lower dbVersion also calls the listener.
		if (oldVersion != dbVersion) {
			if (oldVersion != 0 && listener != null) {
				listener.onUpgrade(dao, oldVersion, dbVersion);
			}
			// The version is set after the listener returns. If the listener throws, neither the
			// version nor the cache entry is saved, and the next create retries the upgrade.
			db.setVersion(dbVersion);
		}
		daoMap.put(key, dao);
		return dao;
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void saveOrUpdate(Object entity) {
		TableInfo table = tableInfo(entity.getClass());
		createTableIfNotExist(table);
		// REPLACE replaces an existing row with the same primary key. An auto-increment id of 0 is
		// left out by toValues, so SQLite adds a new row.
		database.insertWithOnConflict(table.name, null, table.toValues(entity), SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void saveAll(List<?> entities) {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		// Table and columns come from the first element's class, so the list is expected to hold
		// one entity type.
		TableInfo table = tableInfo(entities.get(0).getClass());
		createTableIfNotExist(table);
		// All rows go in one transaction: if insertOrThrow throws on any row, for example on a
		// duplicate key, endTransaction runs without success and every row is rolled back.
		database.beginTransaction();
		try {
			for (Object entity : entities) {
				database.insertOrThrow(table.name, null, table.toValues(entity));
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	public <T> T findFirst(Class<T> entityType) {
		return findFirst(Selector.from(entityType));
	}

	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) {
		// Sets the limit on the caller's selector object itself.
		selector.limit(1);
		List<Object> list = query(selector);
		// Unchecked cast; T has to match the selector's entity type.
		return list.isEmpty() ? null : (T) list.get(0);
	}

	public <T> List<T> findAll(Class<T> entityType) {
		return findAll(Selector.from(entityType));
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) {
		return (List<T>) query(selector);
	}

	public void delete(Class<?> entityType, WhereBuilder whereBuilder) {
		TableInfo table = tableInfo(entityType);
		createTableIfNotExist(table);
		// A null where clause deletes every row in the table.
		if (whereBuilder == null) {
			database.delete(table.name, null, null);
		} else {
			database.delete(table.name, whereBuilder.getWhere(), whereBuilder.getArgs());
		}
	}

	public void dropTable(Class<?> entityType) {
		// Does not create the table first, so it does nothing when the table is absent. The cached
		// TableInfo stays, and the next save or query recreates the table.
		database.execSQL("DROP TABLE IF EXISTS \"" + tableInfo(entityType).name + "\"");
	}

	private List<Object> query(Selector selector) {
		TableInfo table = tableInfo(selector.getEntityType());
		createTableIfNotExist(table);
		WhereBuilder where = selector.getWhereBuilder();
		// Null columns selects every column; fromCursor then finds each field's column by name.
		Cursor cursor = database.query(table.name, null, where == null ? null : where.getWhere(),
				where == null ? null : where.getArgs(), null, null, selector.getOrderBy(), selector.getLimit());
		List<Object> result = new ArrayList<Object>();
		try {
			while (cursor.moveToNext()) {
				result.add(table.fromCursor(cursor));
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	private void createTableIfNotExist(TableInfo table) {
		// Runs on every call; IF NOT EXISTS makes it a no-op once the table exists.
		database.execSQL(table.createSql());
	}

	private static synchronized TableInfo tableInfo(Class<?> type) {
		TableInfo info = tableInfoMap.get(type);
		if (info == null) {
			info = new TableInfo(type);
			tableInfoMap.put(type, info);
		}
		return info;
	}

	/**
	 * 一个实体类对应的表结构
	 */
	private static class TableInfo {
		final Class<?> type;
		final String name;
		Field idField;
		String idColumn;
		boolean autoIncrement;
		final List<Field> fields = new ArrayList<Field>();
		final List<String> columns = new ArrayList<String>();

		TableInfo(Class<?> type) {
			this.type = type;
			Table table = type.getAnnotation(Table.class);
			// Without @Table the class name is used with dots turned into underscores:
			// com.example.User becomes com_example_User.
			name = table != null ? table.name() : type.getName().replace('.', '_');
			// Walks up the superclasses so inherited annotated fields are mapped too. Superclasses
			// are visited after subclasses, so a superclass @Id overwrites one found lower down.
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers())) {
						continue;
					}
					Id id = f.getAnnotation(Id.class);
					Column column = f.getAnnotation(Column.class);
					if (id != null) {
						f.setAccessible(true);
						idField = f;
						idColumn = id.column();
						// Only int and long ids without @NoAutoIncrement auto-increment.
						autoIncrement = f.getAnnotation(NoAutoIncrement.class) == null && isInteger(f.getType());
					} else if (column != null) {
						f.setAccessible(true);
						fields.add(f);
						columns.add(column.column());
					}
				}
			}
			// A class without @Id fails the first time it is used, before any SQL runs.
			if (idField == null) {
				throw new IllegalArgumentException(type.getName() + " has no @Id field");
			}
		}

		String createSql() {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (\"")
					.append(idColumn).append("\" ");
			// Example: a Long @Id "id" and a String column "name" give CREATE TABLE IF NOT EXISTS
			// "t" ("id" INTEGER PRIMARY KEY AUTOINCREMENT, "name" TEXT).
			sql.append(autoIncrement ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(idField.getType()) + " PRIMARY KEY");
			for (int i = 0; i < fields.size(); i++) {
				sql.append(", \"").append(columns.get(i)).append("\" ").append(sqlType(fields.get(i).getType()));
			}
			return sql.append(')').toString();
		}

		ContentValues toValues(Object entity) {
			ContentValues values = new ContentValues();
			try {
				Object id = idField.get(entity);
				// An auto-increment id of 0 is left out so SQLite assigns one; a null id is stored
				// as NULL, which an INTEGER PRIMARY KEY also fills in. The assigned id is not
				// written back to the entity.
				if (!(autoIncrement && id != null && ((Number) id).longValue() == 0)) {
					put(values, idColumn, id);
				}
				for (int i = 0; i < fields.size(); i++) {
					put(values, columns.get(i), fields.get(i).get(entity));
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			return values;
		}

		Object fromCursor(Cursor cursor) {
			try {
				Object entity = newInstance();
				read(cursor, entity, idField, idColumn);
				for (int i = 0; i < fields.size(); i++) {
					read(cursor, entity, fields.get(i), columns.get(i));
				}
				return entity;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		private Object newInstance() throws Exception {
			// Entities need a no-argument constructor, which may be private because access is
			// forced.
			java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		}

		private static void read(Cursor cursor, Object entity, Field field, String column) throws IllegalAccessException {
			int index = cursor.getColumnIndex(column);
			// A column missing from the result is skipped, and the field keeps the value the
			// constructor gave it.
			if (index < 0) {
				return;
			}
			Class<?> t = field.getType();
			if (cursor.isNull(index)) {
				// NULL leaves a primitive field at the value the constructor gave it.
				if (!t.isPrimitive()) {
					field.set(entity, null);
				}
				return;
			}
			if (t == String.class) {
				field.set(entity, cursor.getString(index));
			} else if (t == int.class || t == Integer.class) {
				field.set(entity, cursor.getInt(index));
			} else if (t == long.class || t == Long.class) {
				field.set(entity, cursor.getLong(index));
			} else if (t == short.class || t == Short.class) {
				field.set(entity, cursor.getShort(index));
			} else if (t == boolean.class || t == Boolean.class) {
				field.set(entity, cursor.getInt(index) != 0);
			} else if (t == float.class || t == Float.class) {
				field.set(entity, cursor.getFloat(index));
			} else if (t == double.class || t == Double.class) {
				field.set(entity, cursor.getDouble(index));
			} else if (t == byte[].class) {
				// Field types not listed here are never set on read, even though put stores them
				// as toString text.
				field.set(entity, cursor.getBlob(index));
			}
		}

		private static void put(ContentValues values, String column, Object value) {
			if (value == null) {
				values.putNull(column);
			} else if (value instanceof String) {
				values.put(column, (String) value);
			} else if (value instanceof Integer || value instanceof Short) {
				// Short values are stored as ints and read back with getShort.
				values.put(column, ((Number) value).intValue());
			} else if (value instanceof Long) {
				values.put(column, (Long) value);
			} else if (value instanceof Boolean) {
				values.put(column, ((Boolean) value) ? 1 : 0);
			} else if (value instanceof Float || value instanceof Double) {
				// Floats are widened to double and stored in a REAL column.
				values.put(column, ((Number) value).doubleValue());
			} else if (value instanceof byte[]) {
				values.put(column, (byte[]) value);
			} else {
				// Any other type is stored as its toString text, which matches the TEXT column
				// that sqlType gives it.
				values.put(column, value.toString());
			}
		}

		private static boolean isInteger(Class<?> t) {
			return t == int.class || t == Integer.class || t == long.class || t == Long.class;
		}

		private static String sqlType(Class<?> t) {
			// Booleans are stored as INTEGER 1 or 0; read turns any non-zero value back into true.
			if (isInteger(t) || t == short.class || t == Short.class || t == boolean.class || t == Boolean.class) {
				return "INTEGER";
			} else if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
				return "REAL";
			} else if (t == byte[].class) {
				return "BLOB";
			}
			return "TEXT";
		}
	}
}
