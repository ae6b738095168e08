/*
 * Keeps one lazily created wrapper around the "TelNo.db" database under the path from
 * FileConstant, and closeDB discards it so the next getInstance builds a new one. The save methods
 * return true on success and print any DbException and return false; findCity fills in an item's
 * city and type from its stored row.
 */
package com.iflytek.phoneshow.data;

import android.content.Context;
import android.database.Cursor;

import com.iflytek.phoneshow.constant.FileConstant;
import com.iflytek.phoneshow.domain.TelNoItem;
import com.lidroid.xutils.b;
import com.lidroid.xutils.db.sqlite.c;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class TelNoDB {
	private static TelNoDB telNoDB = null;
	private b dbUtils;

	private TelNoDB(Context context) {
		String dbPath = FileConstant.getDbFilePath();
		dbUtils = b.a(context.getApplicationContext(),
				dbPath, "TelNo.db", new b.b_2() {

					@Override
					public void onUpgrade(b db, int oldVersion,
							int newVersion) {

					}
				});

	}

	public static TelNoDB getInstance(Context context) {
		if (telNoDB == null) {
			telNoDB = new TelNoDB(context);
		}
		return telNoDB;
	}

	public static void closeDB() {
		if (telNoDB != null) {
			synchronized (telNoDB) {
				// drop the cached instance for this database name and close the underlying database
				String dbName = telNoDB.dbUtils.c_3.b;
				if (b.a.containsKey(dbName)) {
					b.a.remove(dbName);
					telNoDB.dbUtils.b_3.close();
				}
				// Cleared even when the name was not in the map, so getInstance never reuses a
				// closed wrapper.
				telNoDB = null;
			}

		}
	}

	public synchronized boolean saveTelNo(TelNoItem item) {
		boolean saved = false;
		try {
			dbUtils.a(item);
			saved = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return saved;
	}

	public synchronized boolean saveTelNo(List<TelNoItem> list) {
		boolean saved = false;
		try {
			// A null or empty list skips all database work but still returns true.
			if (list != null && list.size() != 0) {
				// insert all items in a single transaction
				try {
					dbUtils.a();
					dbUtils.a(list.get(0).getClass());
					for (TelNoItem entity : list) {
						dbUtils.a(c.a(dbUtils, entity));
					}
					dbUtils.b();
				} finally {
					// Runs even when an insert throws; the exception then reaches the catch, so
					// false is returned.
					dbUtils.c();
				}
			}
			saved = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return saved;
	}

	// select * from TelNo where telNo == "200"
	public synchronized void findCity(TelNoItem item) {
		try {
			String sqlStr = "select * from TelNo where telNo == " + "\""
					+ String.valueOf(item.getTelNo()).replace("\"", "\"\"") + "\"";
			Cursor cursor = dbUtils.a(sqlStr);
			if (cursor != null) {
				// Only the first match counts; with no match the item is left unchanged.
				if (cursor.moveToFirst()) {
					// Columns are read by position, index 2 as city and 3 as type, so this depends
					// on the table's column order.
					item.setTelCity(cursor.getString(2));
					item.setTelType(cursor.getInt(3));
				}
				cursor.close();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
