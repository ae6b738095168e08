/*
 * Holds the paged list of home resource entries, and tracks the time window in which the whole
 * cached result stays valid. updateTime drops entries without times and derives the window from
 * the rest. updateList checks that window against the current time, and when it has passed, checks
 * each entry's own window. It then rewrites the "key_kuring_tab" cache and sets the flag that
 * needShowCacheData reports.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.utility.DateUtils;
import com.iflytek.utility.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class QueryHomeResResult extends BasePageResult {

	public ArrayList<KuRingResItem> mKuRingResList;

	public final KuRingResItem getItem(int index) {

		// An index out of range, or a missing list, returns null.
		return mKuRingResList != null && index >= 0
				&& index < mKuRingResList.size() ? mKuRingResList.get(index)
				: null;
	}

	@Override
	public void merge(BasePageResult otherResult) {
		super.merge(otherResult);
		// Items are appended only when this result already has a list, so merging into a result
		// with a null list adds nothing beyond what super.merge does.
		if (otherResult != null && mKuRingResList != null) {
			if (otherResult instanceof QueryHomeResResult) {
				QueryHomeResResult otherRes = (QueryHomeResResult) otherResult;
				mKuRingResList.addAll(otherRes.mKuRingResList);
			}
		}
	}

	public final KuRingResItem getItem(String resno) {
		if (StringUtils.isBlank(resno)) {
			return null;
		}
		KuRingResItem item = null;
		if (mKuRingResList != null && mKuRingResList.size() > 0) {
			// This is a linear scan that returns the first entry whose resno matches, skipping
			// null entries.
			for (KuRingResItem kuRingResItem : mKuRingResList) {
				if (kuRingResItem != null) {
					if (resno.equals(kuRingResItem.mResNo)) {
						item = kuRingResItem;
						break;
					}
				}
			}
		}
		return item;
	}

	public final int size() {

		return mKuRingResList != null ? mKuRingResList.size() : 0;
	}

	public final boolean isEmpty() {

		return mKuRingResList == null || mKuRingResList.isEmpty();
	}

	/**
	 * "0" marks that no window has been computed. It does not parse with timePattern, so
	 * checkIsResultInTime treats such a result as out of time.
	 */
	private String mStartTime = "0";
	private String mEndTime = "0";
	private final String timePattern = "yyyy-MM-dd HH:mm:ss";

	/**
	 * The first entry that has both times seeds the window, and each later entry may replace its
	 * start or end depending on DateUtils.isBefore. An empty or missing list resets both bounds to
	 * "0".
	 */
	public void updateTime() {
		if (mKuRingResList == null || mKuRingResList.isEmpty()) {
			mStartTime = "0";
			mEndTime = "0";
			return;
		}
		boolean timesSet = false;
		for (int i = 0; i < mKuRingResList.size(); i++) {
			KuRingResItem item = mKuRingResList.get(i);
			if (StringUtils.isBlank(item.mStartTime)
					|| StringUtils.isBlank(item.mEndTime)) {
				// remove(item) drops the first equal element, which here is the entry at index i.
				mKuRingResList.remove(item);
				// stay on this index, the next item has moved into it
				i--;
			} else {
				if (timesSet) {
					if (DateUtils.isBefore(timePattern, mStartTime,
							item.mStartTime)) {
						mStartTime = item.mStartTime;
					}
					if (!DateUtils.isBefore(timePattern, mEndTime,
							item.mEndTime)) {
						mEndTime = item.mEndTime;
					}
				} else {
					mStartTime = item.mStartTime;
					mEndTime = item.mEndTime;
					timesSet = true;
				}
			}
		}
	}

	private boolean mNeedShowCache = false;

	public boolean needShowCacheData() {
		return mNeedShowCache;
	}

	public boolean updateList(boolean force) {
		boolean anyExpired = false;
		// Entries are checked one by one only when the whole result's window is no longer current.
		if (!checkIsResultInTime()) {
			if (null != mKuRingResList && !mKuRingResList.isEmpty()) {
				Iterator<KuRingResItem> kuRingResItemIterator = mKuRingResList
						.iterator();
				while (kuRingResItemIterator.hasNext()) {
					KuRingResItem item = kuRingResItemIterator.next();
					if (!isDataValued(item)) {
						// Without force, an expired entry is kept but still counted, so the cache
						// is rewritten even though the list is unchanged.
						if (force) {
							kuRingResItemIterator.remove();
						}
						anyExpired = true;
					}
				}

				if (anyExpired) {
					CacheForEverHelper.remove("key_kuring_tab");
					// If force removed every entry, nothing is saved, and the cache stays removed.
					if (mKuRingResList != null && size() > 0) {
						CacheForEverHelper.saveAsync(
								"key_kuring_tab", this, -1, false);
					}
					updateTime();
				}
				if (force) {
					// With force, cached data is shown only when nothing had expired; without
					// force it is always shown.
					mNeedShowCache = !anyExpired;
				} else {
					mNeedShowCache = true;
				}
			}
		}
		return anyExpired;
	}

	/**
	 * An entry is valid when the current time lies within its start and end, both ends included.
	 * Blank or unparsable times make it invalid.
	 */
	private boolean isDataValued(KuRingResItem item) {
		boolean valid = false;
		if (!StringUtils.isBlank(item.mStartTime)
				&& !StringUtils.isBlank(item.mEndTime)) {
			Date current = new Date();
			SimpleDateFormat df = new SimpleDateFormat(timePattern,
					Locale.getDefault());
			try {
				Date start = df.parse(item.mStartTime);
				Date end = df.parse(item.mEndTime);
				long currentTime = current.getTime() ;
				long startTime = start.getTime();
				long endTime = end.getTime();
				if (currentTime >= startTime && currentTime <= endTime) {
					valid = true;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return valid;
	}

	/**
	 * The whole result is within its time window only when both bounds parse and now lies between
	 * them, both ends included.
	 */
	private boolean checkIsResultInTime() {
		boolean inTime = false;
		if (!StringUtils.isBlank(mStartTime) && !StringUtils.isBlank(mEndTime)) {
			Date current = new Date();
			SimpleDateFormat df = new SimpleDateFormat(timePattern,
					Locale.getDefault());
			try {
				Date start = df.parse(mStartTime);
				Date end = df.parse(mEndTime);
				long currentTime = current.getTime() ;
				long startTime = start.getTime();
				long endTime = end.getTime();
				if (currentTime >= startTime && currentTime <= endTime) {
					inTime = true;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return inTime;
	}
}
