/*
 * Keeps a ring-show list across pages, with a parallel id list used to skip shows already held.
 * addRingShow inserts at a clamped position, and merge appends only unseen ids while taking
 * mSindex and the paging state from the newer page.
 */
package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;

import java.util.ArrayList;

/**
 * 铃声秀列表（榜单、最热、最新、历史，分页）
 */
public class Q_RingShow_Ranking_Result extends BasePageResult {

	private static final long serialVersionUID = 1L;

	public String mSindex;
	public ArrayList<RingShowItem> mRingShowList;
	/**
	 * mRingShowList 中各秀的 id，合并时用于去重
	 */
	public ArrayList<String> mIds = new ArrayList<String>();

	public int size() {
		return mRingShowList == null ? 0 : mRingShowList.size();
	}

	public boolean isEmpty() {
		return size() == 0;
	}

	public void addRingShow(RingShowItem item, int index) {
		if (item == null) {
			return;
		}
		if (mRingShowList == null) {
			mRingShowList = new ArrayList<RingShowItem>();
		}
		// The index is clamped to the list: with 3 shows, -2 inserts first and 10 appends last.
		mRingShowList.add(Math.min(Math.max(index, 0), mRingShowList.size()), item);
		mIds.add(item.id);
	}

	/**
	 * 合并下一页：分页信息取新页，已有 id 的秀不重复加入
	 */
	public void merge(Q_RingShow_Ranking_Result other) {
		if (other == null) {
			return;
		}
		super.merge(other);
		mSindex = other.mSindex;
		if (other.mRingShowList != null) {
			if (mRingShowList == null) {
				mRingShowList = new ArrayList<RingShowItem>();
			}
			for (RingShowItem item : other.mRingShowList) {
				// A show without an id is always added, and its null id also goes into mIds.
				if (item != null && (item.id == null || !mIds.contains(item.id))) {
					mRingShowList.add(item);
					mIds.add(item.id);
				}
			}
		}
	}
}
