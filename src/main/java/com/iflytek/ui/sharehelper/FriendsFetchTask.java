/*
 * Fetches the Tencent Weibo mutual-follow list for the stored OAuth account, page by page, on
 * whatever thread runs it, and reports through a WbFdsListener. It requests pages of 30 until the
 * response's hasnext is no longer "0", appends each page to one FriendsPage and re-caches the
 * whole list after every page. Success or failure is judged only on the first page, and completion
 * is reported once the last page has been read.
 */
package com.iflytek.ui.sharehelper;

import android.content.Context;

import com.iflytek.cache.CacheManager;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.share.tencent.TencentWeibo;
import com.iflytek.ui.helper.JsonUtils;
import com.tencent.weibo.api.FriendsAPI;

import java.util.List;

/**
 * 在工作线程中分页抓取腾讯微博互听好友列表
 */
final class FriendsFetchTask implements Runnable {
	private final Context context;
	private final int startIndex;
	private final int pageSize;
	private final TencentWeiboShareHelper.WbFdsListener listener;

	public FriendsFetchTask(Context context, TencentWeiboShareHelper.WbFdsListener listener) {
		this.context = context;
		this.listener = listener;
		startIndex = 0;
		pageSize = 30;
	}

	@Override
	public void run() {
		TencentWeibo tencentWeibo = new TencentWeibo();
		// Without a stored token the task reports token expiry and makes no request.
		if (!tencentWeibo.loadStorage(context)) {
			if (listener != null) {
				listener.onGetWbFdsTokenExpired();
			}
			return;
		}
		TencentWeiboShareHelper.FriendsPage friendsPage = new TencentWeiboShareHelper.FriendsPage("2");

		// 是否是第一次抓取
		boolean firstTime = true;
		int pageIndex = startIndex;
		try {
			FriendsAPI friendsAPI = new FriendsAPI("2.a", context);
			// hasnext 为 "0" 时继续抓取下一页
			while (firstTime || "0".equals(friendsPage.hasNext)) {
				// The offset is pageSize times the number of pages already fetched: 0, then 30,
				// then 60.
				String jsonString = friendsAPI.mutuallist_s(tencentWeibo.getTencentWeiboUserInfo().getOAuth(), "json",
						String.valueOf(pageSize), pageIndex > 0 ? String.valueOf(pageSize * pageIndex) : "0", "0",
						null, tencentWeibo.getTencentWeiboUserInfo().getOAuth().getOpenid());
				pageIndex += 1;
				String jsonCer = JsonUtils.getJsonString(jsonString, "data");

				friendsPage.hasNext = JsonUtils.getJsonString(jsonCer, "hasnext");
				friendsPage.curNum = JsonUtils.getJsonString(jsonCer, "curnum");
				List<WeiboFriends.WeiboFriend> weiboFriends = JsonUtils.parseWeiboFriends(jsonCer);
				if (weiboFriends != null) {
					friendsPage.friends.addFdsList(weiboFriends);
					// Saves the accumulated list, not just this page.
					CacheManager.saveWeiboFriends(friendsPage.friends, "list_type_tencfds");
				}
				// An empty first page reports failure, yet the loop still goes on while hasnext is
				// "0", and onGetWbFdsComplete is still called at the end.
				if (firstTime) {
					if (friendsPage.friends.getFriendsList().size() > 0) {
						if (listener != null) {
							listener.onGetWbFdsSuccess(friendsPage.friends);
						}
						
					} else {
						// 第一次抓取就为空，视为失败
						if (listener != null) {
							listener.onGetWbFdsFailed();
						}
						
					}
				}
				firstTime = false;
			}
			if (listener != null) {
				listener.onGetWbFdsComplete(friendsPage.friends);
			}
		} catch (Exception e) {
			// An error on a later page is swallowed, and neither failure nor completion is
			// reported.
			if (firstTime) {
				if (listener != null) {
					listener.onGetWbFdsFailed();
				}
			}
		}

	}
}
