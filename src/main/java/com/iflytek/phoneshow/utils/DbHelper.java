/*
 * Lazily builds one shared DbUtils handle for the phoneShow database, first in the directory from
 * FileConstant and, if that creation throws, in the app's internal database path. Callers get the
 * holder through getInstance and then call getDb. When the version rises, the upgrade listener
 * reads every ThemeDetailInfo row, drops that table and saves the rows again.
 */
package com.iflytek.phoneshow.utils;

import android.content.Context;

import com.iflytek.phoneshow.constant.FileConstant;
import com.iflytek.phoneshow.db.DbUtils;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;

import java.io.File;
import java.util.List;

public class DbHelper {
	private final static int DB_VERSION = 2;
	private static final String dbName = "phoneShow.db";
	private static volatile DbHelper mDbHelper = null;

	private DbUtils dbUtils;

	public static DbHelper getInstance(Context context) {
		// A holder whose dbUtils stayed null because both creation attempts failed is replaced on
		// the next call, so creation is retried.
		if (null == mDbHelper || null == mDbHelper.dbUtils) {
			synchronized (DbHelper.class) {
				if (null == mDbHelper || null == mDbHelper.dbUtils) {
					mDbHelper = new DbHelper(context);
				}
			}
		}

		return mDbHelper;
	}

	public DbHelper(Context context) {
		File file = new File(FileConstant.getDbFilePath());
		if (!file.exists()) {
			file.mkdirs();
		}
		try {

			dbUtils = DbUtils.create(context.getApplicationContext(),
					FileConstant.getDbFilePath(), dbName, DB_VERSION,
					new DbUtils.DbUpgradeListener() {

						@Override
						public void onUpgrade(DbUtils db, int oldVersion,
								int newVersion) {
							if (newVersion > oldVersion) {
								// Rows are read before dropTable, since dropping first would leave
								// nothing to save back.
								try {
									List<ThemeDetailInfo> all = db
											.findAll(ThemeDetailInfo.class);
									db.dropTable(ThemeDetailInfo.class);
									db.saveAll(all);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});

		} catch (Exception e) {
			// Fall back to the app's internal database directory
			try {
				dbUtils = DbUtils.create(context.getApplicationContext(),
						context.getDatabasePath("").getAbsolutePath(), dbName,
						DB_VERSION, new DbUtils.DbUpgradeListener() {

							@Override
							public void onUpgrade(DbUtils db, int oldVersion,
									int newVersion) {
								if (newVersion > oldVersion) {
									try {
										List<ThemeDetailInfo> all = db
												.findAll(ThemeDetailInfo.class);
										db.dropTable(ThemeDetailInfo.class);
										db.saveAll(all);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						});
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Returns null when both creation attempts failed.
	 */
	public DbUtils getDb() {
		return dbUtils;
	}
}
