/*
 * Holds a process-wide singleton list of recent search keys, newest first and capped at MAX_COUNT.
 * postInit loads the saved list on a new thread. addKeyWord edits the list and saves a copy while
 * holding the lock on mKeyWordList.
 */
package com.iflytek.utility;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;

import java.util.ArrayList;

/**
 * 搜索历史，最近的在前，最多保存{@link #MAX_COUNT}条
 */
public final class KeyWordHistory {

	private static final int MAX_COUNT = 10;

	private static KeyWordHistory instance = null;

	public final ArrayList<SearchKey> mKeyWordList = new ArrayList<SearchKey>();

	public static synchronized KeyWordHistory getInstance() {
		if (instance == null) {
			instance = new KeyWordHistory();
		}
		return instance;
	}

	/**
	 * 在后台读取缓存的历史
	 */
	public void postInit() {
		new Thread(new LoadHistoryRunnable(this)).start();
	}

	/**
	 * 加到最前面，去掉显示名相同的旧记录，并保存
	 */
	public void addKeyWord(SearchKey key) {
		if (key == null || StringUtils.isBlank(key.mFmtedName)) {
			return;
		}
		synchronized (mKeyWordList) {
			// Walking backwards keeps the indices valid during removal; equalsIgnoreCase treats
			// Abc and abc as the same entry.
			for (int i = mKeyWordList.size() - 1; i >= 0; i--) {
				if (key.mFmtedName.equalsIgnoreCase(mKeyWordList.get(i).mFmtedName)) {
					mKeyWordList.remove(i);
				}
			}
			mKeyWordList.add(0, key);
			// Trims from the tail, so adding an 11th entry drops the oldest one.
			while (mKeyWordList.size() > MAX_COUNT) {
				mKeyWordList.remove(mKeyWordList.size() - 1);
			}
			CacheForEverHelper.saveKeywordsHistory(new ArrayList<SearchKey>(mKeyWordList));
		}
	}
}
