/*
 * Loads the board's cached list for the page's boardUserId into the page's wordList, setting null
 * when the entry is missing or of another type, then posts 1501 so the page shows it and
 * refreshes.
 */
package com.iflytek.ui.leavewordboard;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.leaveword.Q_leaveword_list_Result;

final class LoadCacheTask implements Runnable {
	final LeaveWordBoard page;

	LoadCacheTask(LeaveWordBoard _page) {
		page = _page;
	}

	@Override
	public final void run() {
		// 加载缓存
		page.wordList = loadCache(page.boardUserId);
		page.mUIHandler.obtainMessage(1501).sendToTarget();
	}

	private Q_leaveword_list_Result loadCache(String userId) {
		Q_leaveword_list_Result cacheResult = null;
		if (userId != null) {
			// Same key format that onVolleyResponse saves under.
			String cacheKey = String.format("key_leavewords_result_%s", userId);
			Object saved = CacheForEverHelper.load(cacheKey);
			if (saved != null && saved instanceof Q_leaveword_list_Result) {
				cacheResult = (Q_leaveword_list_Result) saved;
			}
		}
		return cacheResult;
	}
}
