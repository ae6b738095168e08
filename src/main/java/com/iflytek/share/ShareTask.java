/*
 * Base for share jobs run on ShareQueueTaskPool's worker thread: callers set the text and an
 * optional listener before queuing the task, and subclasses report progress through that listener
 * on the worker thread.
 */
package com.iflytek.share;

import android.content.Context;

/**
 * 分享任务：在分享任务池线程中执行，结果通过ShareContentListener回调（回调在任务池线程上）
 */
public abstract class ShareTask implements Runnable {

	public interface ShareContentListener {
		void onShareContentStart(String apiName);

		void onShareContentSuccess(String apiName);

		void onShareContentFailed(String apiName);

		/** 授权已过期，需要重新授权 */
		void onShareAccessTokenExpired(String accesstoken);
	}

	protected final Context mContext;
	protected String mShareContent;
	protected ShareContentListener mShareContentListener;

	public ShareTask(Context context) {
		mContext = context;
	}

	public void setShareContent(String shareContent) {
		mShareContent = shareContent;
	}

	public void setShareContentListener(ShareContentListener listener) {
		mShareContentListener = listener;
	}
}
