/*
 * Holds the context and two listeners shared by login invokers, plus a main-looper handler that
 * turns a delivered message 1 into a user-info failure for the channel in msg.obj. Success and
 * failure both remove any pending message 1 before notifying, so a later timeout cannot report
 * failure after a result has arrived. GETUSERINFO_TIMEOUT_TIME is 30000 ms.
 */
package com.iflytek.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 第三方授权基类：保存授权结果和获取用户资料的监听器，获取用户资料超时（消息1，obj为渠道标志）按失败处理
 */
public abstract class AuthorizeBaseInvoker {
	/** 获取用户资料的超时时间（毫秒） */
	public static final long GETUSERINFO_TIMEOUT_TIME = 30 * 1000;

	/**
	 * 获取用户资料的回调，参数为渠道标志（ShareConstants.SHARE_ITEM_*）
	 */
	public interface GetUserInfoListener {
		void onGetUserInfoStart(String type);

		void onGetUserInfoSuccess(String type, ShareAccountInfo info);

		void onGetUserInfoFailed(String type);
	}

	protected Context mContext;
	protected ShareInvoker.AuthorizeResultListener mAuthorizeResultListener;
	protected GetUserInfoListener mGetUserInfoListener;
	protected Handler mMyHandler = new TimeoutHandler(this);

	public AuthorizeBaseInvoker(Context context) {
		mContext = context;
	}

	public void setAuthorizeResultListener(ShareInvoker.AuthorizeResultListener listener) {
		mAuthorizeResultListener = listener;
	}

	public void setGetUserInfoListener(GetUserInfoListener listener) {
		mGetUserInfoListener = listener;
	}

	protected void getUserInfoSuccess(String type, ShareAccountInfo info) {
		mMyHandler.removeMessages(1);
		if (mGetUserInfoListener != null) {
			mGetUserInfoListener.onGetUserInfoSuccess(type, info);
		}
	}

	protected void getUserInfoFailed(String type) {
		mMyHandler.removeMessages(1);
		if (mGetUserInfoListener != null) {
			mGetUserInfoListener.onGetUserInfoFailed(type);
		}
	}

	private static final class TimeoutHandler extends Handler {
		private final AuthorizeBaseInvoker invoker;

		TimeoutHandler(AuthorizeBaseInvoker invoker) {
			// Bound to the main looper, so the timeout reaches listeners on the main thread
			// whichever thread created the invoker.
			super(Looper.getMainLooper());
			this.invoker = invoker;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Goes through getUserInfoFailed, which also removes any other queued message 1.
				invoker.getUserInfoFailed((String) msg.obj);
			}
		}
	}
}
