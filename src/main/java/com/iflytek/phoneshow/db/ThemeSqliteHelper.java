/*
 * Reads the history of themes the user has set from the shared database, one page at a time, and
 * clears that history through ThemeHelper.
 */
package com.iflytek.phoneshow.db;

import com.iflytek.phoneshow.db.sqlite.Selector;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.services.ThemeHelper;
import com.iflytek.phoneshow.utils.DbHelper;
import com.iflytek.phoneshow.api.PhoneShowAPI;

import java.util.List;

/**
 * 足迹（历史设置过的主题）的分页查询和清空
 */
public class ThemeSqliteHelper {

	/** 每页条数，与在线列表一致 */
	public static final int PAGE_SIZE = 21;

	private static ThemeSqliteHelper helper;

	/**
	 * Lazily created singleton; the method is synchronized so two threads cannot each build one.
	 */
	public static synchronized ThemeSqliteHelper getHelper() {
		if (helper == null) {
			helper = new ThemeSqliteHelper();
		}
		return helper;
	}

	/**
	 * 第 page 页（从 1 开始）的足迹，按设置时间由近到远；没有或出错时返回 null
	 */
	public List<ThemeDetailInfo> queryHistory(int page) {
		DbUtils db = DbHelper.getInstance(PhoneShowAPI.getApplicationContext()).getDb();
		if (db == null) {
			return null;
		}
		try {
			// Selects rows with _isHistory set, newest _createTime first. Page 3 skips (3-1)*21 =
			// 42 rows and takes the next 21; page 0 or below is treated as page 1.
			return db.findAll(Selector.from(ThemeDetailInfo.class)
					.where("_isHistory", "=", ThemeDetailInfo.STATE_TRUE).orderBy("_createTime", true)
					.limit(PAGE_SIZE).offset((Math.max(page, 1) - 1) * PAGE_SIZE));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 清空足迹，正在使用的主题保留
	 */
	public void clearHistoryTheme() {
		ThemeHelper.getInstance().clearHistory();
	}
}
