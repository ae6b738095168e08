/*
 * Holds the ranking list and the overall time window it covers. updateTime drops items that lack a
 * start or end time and derives mStartTime and mEndTime from the rest. updateList compares the
 * clock with that window; once the window has passed, it checks each item, can remove stale ones,
 * rewrites the "key_ranktop" cache entry and recomputes the window. Call updateTime before
 * updateList, since the window check reads what updateTime sets.
 */
package com.iflytek.http.protocol.rank;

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

/**
 * 排行榜列表结果
 */
public class RankTopResult extends BasePageResult {

	private static final long serialVersionUID = -8144092495106654602L;

	/**
	 * 排行榜列表
	 */
	public ArrayList<RankTop> tops;
	private final String timePattern = "yyyy-MM-dd HH:mm:ss";
	/**
	 * 开始时间
	 */
	public String mStartTime = "0";
	/**
	 * 结束时间
	 */
	public String mEndTime = "0";
	
	/**
	 * Set only by updateList, and left unchanged while the result is still within its window.
	 */
	private boolean mNeedShowCache = false;

	/**
	 * 列表是否为空
	 */
	public boolean isEmpty() {
		return tops == null || tops.isEmpty();
	}

	/**
	 * 每次更新数据时，改变开始和结束时间
	 */
	public void updateTime() {
		if (tops == null || tops.isEmpty()) {
			mStartTime = "0";
			mEndTime = "0";
			return;
		}

		// 标志，为true表示已找到第一个有效元素
		boolean isChanged = false;
		for (int i = 0; i < tops.size(); i++) {
			RankTop item = tops.get(i);
			// 时间为空的元素直接移除
			if (StringUtils.isBlank(item.starttime) || StringUtils.isBlank(item.endtime)) {
				// Removing an item shifts the later items left, so i steps back to revisit the
				// same index.
				tops.remove(item);
				i--;
				continue;
			}
			// The first item with both times seeds the window. After that, mStartTime is replaced
			// when isBefore reports true and mEndTime when isBefore reports false.
			if (isChanged) {
				if (DateUtils.isBefore(timePattern, mStartTime, item.starttime)) {
					mStartTime = item.starttime;
				}
				if (!DateUtils.isBefore(timePattern, mEndTime, item.endtime)) {
					mEndTime = item.endtime;
				}
			} else {
				// 为第一次时，为开始时间和结束时间赋值
				mStartTime = item.starttime;
				mEndTime = item.endtime;
				isChanged = true;
			}

		}
	}
	
	/**
	 * 是否需要显示缓存数据
	 */
	public boolean needShowCacheData() {
		return mNeedShowCache;
	}

	/**
	 * 验证列表数据是否过期
	 */
	public boolean updateList(boolean isNeedDelete) {
		boolean isExpired = false;
		//第一步，验证整个结果是否在有效时间内
		if (!checkIsResultInTime()) {
			if (tops == null || tops.isEmpty()) {
				return false;
			}
			
			//第二步，验证每个实体是否有效
			Iterator<RankTop> it = tops.iterator();
			while (it.hasNext()) {
				RankTop item = it.next();
				if (!isDataValued(item)) {
					// Example: with isNeedDelete false and one stale item, the item is kept, true
					// is returned and mNeedShowCache ends true. With isNeedDelete true, the item
					// is removed and mNeedShowCache becomes false.
					if (isNeedDelete) {
						it.remove();
					}
					isExpired = true;
				}
			}
			
			// The cache entry is replaced before updateTime recomputes the window from the
			// remaining items.
			if (isExpired) {
				CacheForEverHelper.remove("key_ranktop");
				CacheForEverHelper.saveRankTop(this);
				updateTime() ; 
			}
			//已删除过期数据时需要重新请求，所以设为false
			mNeedShowCache = isNeedDelete ? (isExpired ? false : true) : true;
		}
		return isExpired;
	}

	/**
	 * 验证数据是否有效
	 */
	private boolean isDataValued(RankTop rankTop) {
		boolean isValued = false;
		if (StringUtils.isBlank(rankTop.starttime) || StringUtils.isBlank(rankTop.endtime)) {
			return isValued;
		}
		Date nowTime = new Date();
		SimpleDateFormat format = new SimpleDateFormat(timePattern, Locale.getDefault());
		try {
			Date startTime = format.parse(rankTop.starttime);
			Date endTime = format.parse(rankTop.endtime);
			long currentTime = nowTime.getTime();

			// Both bounds are inclusive, and a blank or unparsable time makes the item invalid.
			if (currentTime >= startTime.getTime() && currentTime <= endTime.getTime()) {
				isValued = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isValued;
	}

	/**
	 * 判断整个结果是否在活动时间内
	 */
	private boolean checkIsResultInTime() {
		boolean isInTime = true;
		// Blank window strings count as in time, so no item is checked.
		if (StringUtils.isBlank(mStartTime) || StringUtils.isBlank(mEndTime)) {
			return isInTime;
		}
		Date nowTime = new Date();
		SimpleDateFormat format = new SimpleDateFormat(timePattern, Locale.getDefault());
		try {
			Date startTime = format.parse(mStartTime);
			Date endTime = format.parse(mEndTime);
			long currentTime = nowTime.getTime();

			if (currentTime >= startTime.getTime() && currentTime <= endTime.getTime()) {
				isInTime = true;
			} else {
				isInTime = false;
			}
		} catch (ParseException e) {
			isInTime = false;
			e.printStackTrace();
		}
		return isInTime;
	}

}
