/*
 * Gates Tencent Weibo sharing on a saved authorization, records authorization state for Tencent,
 * QQ and Renren in one private preferences file, and starts the friend-list fetch. Share requests
 * become ShareToTencentWeiboTask objects queued on a lazily created ShareQueueTaskPool, which is
 * started whenever it reports not alive. The Tencent and Sina checks compare the account saved at
 * authorization time with the logged-in account from UserInfoManager, so switching the login
 * account turns sharing off without clearing the saved flag. The helper is also a user-name
 * listener that fills in a missing head picture and broadcasts userInfoSuccessAction.
 */
package com.iflytek.ui.sharehelper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.iflytek.clientinfo.ClientInfo;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.share.ShareAccountInfo;
import com.iflytek.share.ShareInvoker;
import com.iflytek.share.ShareQueueTaskPool;
import com.iflytek.share.ShareTask;
import com.iflytek.share.ShareToTencentWeiboTask;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;

import java.io.IOException;

/**
 * 腾讯微博分享、授权状态及好友列表抓取
 */
public final class TencentWeiboShareHelper implements ShareInvoker.GetUserNameListener {

	/**
	 * Created on the first getInstance call; that method takes no lock.
	 */
	private static TencentWeiboShareHelper instance = null;
	/**
	 * Broadcast action sent after a head picture is filled in; the client's app code is appended
	 * to it.
	 */
	public static final String userInfoSuccessAction = "getuserinfo_success_" + ClientInfo.getInstance().appCode;

	public static TencentWeiboShareHelper getInstance() {
		if (instance == null) {
			instance = new TencentWeiboShareHelper();
		}
		return instance;
	}

	// 分享任务池
	private ShareQueueTaskPool taskPool;
	/**
	 * Application context, used to save the config and send the broadcast in onGetUserNameSuccess.
	 */
	private Context context = MyApplication.getInstance();

	/**
	 * 分享到腾讯微博
	 * 
	 * @param context
	 * @param shareContent
	 */
	public final void shareToTencentWeibo(final Context context, String shareContent) {
		// When the check fails, the content is dropped with no callback.
		if (isTencentAuthorized(context)) {
			if (taskPool == null) {
				taskPool = new ShareQueueTaskPool();
			}
			ShareTask task = new ShareToTencentWeiboTask(context);
			TencentWeiboShareHelper.submitShareTask(taskPool, task, shareContent);

		}
	}

	public final void shareToTencentWeibo(final Context context, String shareContent,
			ShareTask.ShareContentListener shareContentListener) {
		if (isTencentAuthorized(context)) {
			if (taskPool == null) {
				taskPool = new ShareQueueTaskPool();
			}
			ShareTask task = new ShareToTencentWeiboTask(context);
			task.setShareContentListener(shareContentListener);
			TencentWeiboShareHelper.submitShareTask(taskPool, task, shareContent);

		}
	}

	/**
	 * Only creates the pool and submits nothing; like prepareTaskPoolForSina, it is gated on the
	 * Sina check.
	 */
	public final void prepareTaskPool(Context context) {
		if (isSinaAuthorized(context)) {
			if (taskPool == null) {
				taskPool = new ShareQueueTaskPool();
			}
		}
	}

	public final void prepareTaskPoolForSina(Context context) {
		if (isSinaAuthorized(context)) {
			if (taskPool == null) {
				taskPool = new ShareQueueTaskPool();
			}
		}
	}

	private static void submitShareTask(ShareQueueTaskPool taskPool, ShareTask task, String shareContent) {
		// The content is set before the task is queued, so the pool never receives a task without
		// its text.
		task.setShareContent(shareContent);
		// 将分享任务挂到任务池
		if (taskPool != null) {
			taskPool.addTask(task);

			// 任务池线程已结束时重新启动
			if (!taskPool.isAlive()) {
				// Starts the pool when it reports not alive, so the first submission also launches
				// it.
				taskPool.start();
			}
		}
	}

	/**
	 * 腾讯微博好友列表分页抓取的结果
	 */
	public static final class FriendsPage {
		/**
		 * Server flag copied from the response's hasnext; FriendsFetchTask keeps fetching while it
		 * is "0".
		 */
		public String hasNext;
		public String curNum;
		public String extra;
		/**
		 * Grows across pages; the same instance is handed to the listener and to the cache.
		 */
		WeiboFriends friends;

		public FriendsPage(String accType) {
			hasNext = "";
			curNum = "";
			extra = "";
			friends = new WeiboFriends();
			friends.setAccType(accType);
		}
	}

	public static void doNothing() {
	}

	/**
	 * 腾讯微博好友列表抓取回调
	 */
	public interface WbFdsListener {
		public void onGetWbFdsStart();

		public void onGetWbFdsSuccess(WeiboFriends wbFds);

		/**
		 * 所有分页抓取完成
		 *
		 * @param wbFds
		 *            已抓取的全部好友
		 */
		public void onGetWbFdsComplete(WeiboFriends wbFds);

		public void onGetWbFdsFailed();

		public void onGetWbFdsTokenExpired();
	}

	private boolean enabled = true;

	/**
	 * onGetWbFdsStart runs on the caller's thread, and every later callback comes from the new
	 * worker thread.
	 */
	public final void fetchWeiboFriends(Context context, WbFdsListener listener) {
		if (listener != null) {
			listener.onGetWbFdsStart();
		}
		new Thread(new FriendsFetchTask(context, listener)).start();
	}

	public final void resetFdsFetch(WbFdsListener listener) {
		if (listener != null) {
			listener.onGetWbFdsStart();
		}
		enabled = true;
	}

	/**
	 * 保存腾讯微博授权状态，授权时同时保存 openid
	 * 
	 * @param context
	 * @param authorized
	 */
	public static void saveTencentAuthorizeStatus(Context context, boolean authorized) {
		// Passing false stores only the flag, and any earlier tencentweibo_account stays;
		// isTencentAuthorized reads the flag first, so the old account is then ignored.
		SharedPreferences preferences = context.getSharedPreferences("authorize_status.xml",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("tencent_authorize_status", authorized);
		if (authorized) {
			ShareInvoker invoker = new ShareInvoker(context);
			String openId = null;
			// The openid is stored only when the invoker has an OAuth object with a non-null
			// openid; otherwise the flag is saved alone.
			if (invoker.getTencentOAuth() != null) {
				openId = invoker.getTencentOAuth().getOpenid();
			}
			if (openId != null) {
				editor.putString("tencentweibo_account", openId);
			}
		}
		// commit writes synchronously, so a later isTencentAuthorized call sees the new values.
		editor.commit();
	}

	/**
	 * 已授权且保存的账号与当前登录账号或其绑定的腾讯账号一致时返回 true
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isTencentAuthorized(Context context) {
		// Four conditions must all hold: the saved flag, a saved account, a logged-in config, and
		// a match between that account and either the login account (when it is a Tencent one) or
		// the bound Tencent account. Matching trims and ignores case, so a saved " AbC" matches
		// "abc".
		boolean authorized = false;
		boolean status = context.getSharedPreferences("authorize_status.xml", Context.MODE_PRIVATE)
				.getBoolean("tencent_authorize_status", false);
		if (status) {
			String tencentWeiboAccount = context.getSharedPreferences("authorize_status.xml",
					Context.MODE_PRIVATE).getString("tencentweibo_account", null);
			if (tencentWeiboAccount != null) {
				ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
				if (configInfo != null && configInfo.isLogin()) {
					AccountInfo accountInfo = configInfo.getAccountInfo();
					if (accountInfo.isTencent()
							&& accountInfo.mAccount.trim().equalsIgnoreCase(tencentWeiboAccount.trim())) {
						authorized = true;
					} else {
						BindInfo bindInfo = accountInfo.getBindTencentInfo();
						if (bindInfo != null && bindInfo.mAccount.trim().equalsIgnoreCase(tencentWeiboAccount.trim())) {
							authorized = true;
						}
					}
				}
			}
		}
		return authorized;
	}

	/**
	 * 已授权且保存的账号与当前登录账号或其绑定的新浪账号一致时返回 true
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isSinaAuthorized(Context context) {
		// Same rules as isTencentAuthorized, using the Sina keys and the bound Sina account.
		boolean authorized = false;
		boolean status = context.getSharedPreferences("authorize_status.xml", Context.MODE_PRIVATE)
				.getBoolean("sinaweibo_authorize_status", false);
		if (status) {
			String sinaWeiboAccount = context.getSharedPreferences("authorize_status.xml",
					Context.MODE_PRIVATE).getString("sinaweibo_account", null);
			if (sinaWeiboAccount != null) {
				ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
				if (configInfo != null && configInfo.isLogin()) {
					AccountInfo accountInfo = configInfo.getAccountInfo();
					if (accountInfo.isSina()
							&& accountInfo.mAccount.trim().equalsIgnoreCase(sinaWeiboAccount.trim())) {
						authorized = true;
					} else {
						BindInfo bindInfo = accountInfo.getBindSinaInfo();
						if (bindInfo != null && bindInfo.mAccount.trim().equalsIgnoreCase(sinaWeiboAccount.trim())) {
							authorized = true;
						}
					}
				}
			}
		}
		return authorized;
	}

	/**
	 * 保存 QQ 授权状态及 openid
	 * 
	 * @param context
	 */
	public static void saveQqAuthorizeStatus(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("authorize_status.xml",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// The flag is set to true unconditionally; the openid is added only when the QQ session
		// reports one.
		editor.putBoolean("qq_authorize_status", true);
		String openId = null;
		ShareInvoker invoker = new ShareInvoker(context);
		if (invoker.getTencent() != null) {
			openId = invoker.getTencent().getOpenId();
		}

		if (openId != null) {
			editor.putString("qq_account", openId);
		}
		editor.commit();
	}

	/**
	 * 保存人人授权状态
	 * 
	 * @param context
	 */
	public static void saveRenrenAuthorizeStatus(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("authorize_status.xml",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Only a flag is stored; no account is recorded for Renren.
		editor.putBoolean("renren_authorize_status", true);
		editor.commit();
	}

	public static void sendSms(Context context, String number, String message) {

		// The number goes directly into an smsto URI and the text into the sms_body extra, and the
		// activity that handles the intent decides what to show.
		Uri uri = Uri.parse("smsto:" + number);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", message);
		context.startActivity(intent);

	}

	/**
	 * Start and failure events are ignored.
	 */
	@Override
	public final void onGetUserNameStart(String type) {
	}

	@Override
	public final void onGetUserNameSuccess(ShareAccountInfo userInfo, String type) {
		// Returns early on null user info or when no user is logged in.
		if (userInfo == null) {
			return;
		}
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		if (configInfo == null || !configInfo.isLogin()) {
			return;
		}
		AccountInfo accountInfo = configInfo.getAccountInfo();
		// An existing non-blank head picture is never overwritten; the Tencent image is used only
		// when the account has a Tencent link.
		if (accountInfo.mHeadPicUrl == null || "".equals(accountInfo.mHeadPicUrl.trim())) {
			if (accountInfo.isTencentExist()) {
				String headImage = userInfo.getHeadImageUrl();
				if (headImage == null || "".equals(headImage.trim())) {
					return;
				}
				// The suffix "/100" is appended to the returned URL before saving.
				accountInfo.mHeadPicUrl = headImage + "/100";
				try {
					ConfigInfo.save(context, configInfo);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Sent even when the save above failed, so receivers may only see the in-memory
				// value.
				Intent intent = new Intent(userInfoSuccessAction);
				context.sendBroadcast(intent);
			}
		}
	}

	@Override
	public final void onGetUserNameFailed(final String type) {
	}

}
