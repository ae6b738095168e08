/*
 * Groups unread-message counts into three fixed categories, each owning a set of push-message
 * subtypes. The constructor fixes the categories, and getAllTypeList gives the subtypes to ask the
 * server for. The parser then feeds each returned subtype and count to addUnReadCount, which finds
 * the category by linear search, and getAllTypeUnReadCount sums the per-category totals.
 */
package com.iflytek.http.protocol.queryusermsg;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 按消息分类统计的未读消息数。分类按系统用户消息的子类型（BaiduPushMessage.MST_*）归并
 */
public class Q_unread_msgtype_count_Result extends BaseResult {

	private static final long serialVersionUID = 1L;

	/**
	 * 消息分类：名称、包含的消息子类型、未读数
	 */
	public static class UserMessageCategory implements Serializable {
		private static final long serialVersionUID = 1L;

		public String mName;
		public String[] mTypes;
		public int mUnReadCount;

		public UserMessageCategory(String name, String... types) {
			mName = name;
			mTypes = types;
		}

		/**
		 * Entries in mTypes must be non-null because equals is called on them; a null type
		 * argument matches nothing.
		 */
		public final boolean containsType(String type) {
			for (String t : mTypes) {
				if (t.equals(type)) {
					return true;
				}
			}
			return false;
		}
	}

	public ArrayList<UserMessageCategory> mCategories = new ArrayList<UserMessageCategory>();

	public Q_unread_msgtype_count_Result() {
		mCategories.add(new UserMessageCategory("评论", BaiduPushMessage.MST_COMMENTED_RINGMV,
				BaiduPushMessage.MST_COMMENTED_RINGCOMMENT, BaiduPushMessage.MST_COMMENTED_RINGMVCOMMENT));
		mCategories.add(new UserMessageCategory("求铃", BaiduPushMessage.MST_SEEKRING,
				BaiduPushMessage.MST_SEEKRING_ANSWERD, BaiduPushMessage.MST_SEEKRING_TACKED));
		mCategories.add(new UserMessageCategory("收藏", BaiduPushMessage.MST_WORK_STORED));
	}

	/**
	 * 所有分类的消息子类型，查询未读数时上传
	 */
	public final ArrayList<String> getAllTypeList() {
		// Order follows the categories, then each category's subtypes, so the three categories
		// built in the constructor give seven entries.
		ArrayList<String> types = new ArrayList<String>();
		for (UserMessageCategory category : mCategories) {
			for (String type : category.mTypes) {
				types.add(type);
			}
		}
		return types;
	}

	/**
	 * 消息子类型所在的分类，不属于任何分类时返回null
	 */
	public final UserMessageCategory getCategoryByType(String type) {
		// The first match wins, so a subtype listed in two categories would count only toward the
		// earlier one.
		for (UserMessageCategory category : mCategories) {
			if (category.containsType(type)) {
				return category;
			}
		}
		return null;
	}

	/**
	 * 记入子类型的未读数
	 */
	public final void addUnReadCount(String type, int count) {
		UserMessageCategory category = getCategoryByType(type);
		// Subtypes outside every category are dropped. Counts accumulate, so the same subtype
		// reported as 2 and then 3 leaves 5.
		if (category != null) {
			category.mUnReadCount += count;
		}
	}

	public final int getAllTypeUnReadCount() {
		int count = 0;
		for (UserMessageCategory category : mCategories) {
			count += category.mUnReadCount;
		}
		return count;
	}
}
