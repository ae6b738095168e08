/*
 * Base fragment that connects page lifecycles to shared helpers. onCreateView delegates to
 * createView and then posts onAsyncAction, onActivityCreated calls requestOrLoadData once per
 * instance, and handleInitLogic runs onHandleInitLogic once, waiting until the view exists. Two
 * handlers hold the fragment weakly: mHandler routes messages to handleMessage, and timers fire
 * onTickTimeout with the message id. Pausing stops all timers; destruction also drops pending
 * handler work, cancels requests and closes the wait dialog.
 */
package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.player.PlayerService;
import com.iflytek.stat.Ext;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.sharehelper.ShareLoginHelper;
import com.iflytek.utility.LogUtil;

import java.lang.ref.WeakReference;

/**
 * Fragment基类：宿主Activity、UI消息Handler、定时器、等待对话框、吐司、页面统计
 */
public abstract class BaseFragment extends Fragment implements DialogInterface.OnCancelListener,
		TimeoutDialog.TimeoutListener {

	/**
	 * 片段切换监听
	 */
	public interface OnFragmentSwitchListener {
		void onSwitchStart(BaseFragment fragment);

		void onSwitchEnd(BaseFragment fragment);
	}

	/**
	 * Holds the fragment weakly; messages for a collected fragment are dropped.
	 */
	public static class UIHandler extends Handler {
		/**
		 * Weak, so a message still queued after the fragment is gone neither keeps it in memory
		 * nor calls into it.
		 */
		private final WeakReference<BaseFragment> mFragmentRef;

		public UIHandler(BaseFragment fragment) {
			mFragmentRef = new WeakReference<BaseFragment>(fragment);
		}

		/**
		 * 功能：为UIhandler添加一个操作事件
		 */
		public final void postEvent(Runnable runnable) {
			// A runnable is queued only while the fragment is still reachable; the check happens
			// when it is posted, not when it runs.
			if (mFragmentRef.get() != null) {
				post(runnable);
			}
		}

		@Override
		public final void handleMessage(Message msg) {
			BaseFragment fragment = mFragmentRef.get();
			if (fragment != null) {
				fragment.handleMessage(msg);
			}
		}
	}

	/**
	 * The message's what value is handed to onTickTimeout as the timer id.
	 */
	private static class TimerHandler extends Handler {
		private final WeakReference<BaseFragment> mFragmentRef;

		TimerHandler(BaseFragment fragment) {
			mFragmentRef = new WeakReference<BaseFragment>(fragment);
		}

		@Override
		public final void handleMessage(Message msg) {
			BaseFragment fragment = mFragmentRef.get();
			if (fragment != null) {
				// msg.what is the msgId given to startTimer; for example, startTimer(5) fires
				// onTickTimeout(5) after 30 seconds.
				fragment.onTickTimeout(msg.what);
			}
		}
	}

	public String mLoc;
	public String mLocId;
	public String mLocName;
	public String mLocType;

	public FragmentActivity mActivity;
	/**
	 * Created in a field initializer, so it binds to the looper of the thread that constructs the
	 * fragment.
	 */
	public final UIHandler mHandler = new UIHandler(this);
	private final TimerHandler mTimer = new TimerHandler(this);
	public TimeoutDialog mWaitDialog = null;
	/**
	 * 当前是否处于活动状态（onResume 与 onPause 之间）
	 */
	public boolean mIsActivated;
	/**
	 * Together with mNeedInit, makes onHandleInitLogic run at most once and only once a view
	 * exists.
	 */
	private boolean mIsInited = false;
	private boolean mNeedInit = false;
	/**
	 * Kept on the instance, so if onActivityCreated runs again for the same fragment, for example
	 * when its view is rebuilt, requestOrLoadData is not called a second time.
	 */
	private boolean mDataRequested = false;
	private OnFragmentSwitchListener mSwitchListener;

	/**
	 * 授权管理工具
	 */
	public ShareLoginHelper mAuthorizeManager;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (FragmentActivity) activity;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = createView(inflater, container, savedInstanceState);
		// With the default delay of 0 the action still runs later, after the current message, once
		// the view has been returned.
		mHandler.postDelayed(mAsyncActionRunnable, getAsyncDelay());
		return view;
	}

	/**
	 * 功能： 创建界面的实现部分
	 */
	protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	private final Runnable mAsyncActionRunnable = new Runnable() {
		@Override
		public void run() {
			onAsyncAction();
		}
	};

	/**
	 * 功能： 界面创建后到执行 onAsyncAction 的延时（毫秒）
	 */
	protected int getAsyncDelay() {
		return 0;
	}

	/**
	 * 功能： 界面创建后异步执行的操作
	 */
	protected void onAsyncAction() {
	}

	@Override
	public void onResume() {
		super.onResume();
		mIsActivated = true;
	}

	@Override
	public void onPause() {
		mIsActivated = false;
		// A timer set while resumed does not fire after the page is paused.
		stopAllTimer();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		mIsActivated = false;
		stopAllTimer();
		// Dropping all queued messages and runnables also removes an onAsyncAction that has not
		// run yet.
		mHandler.removeCallbacksAndMessages(null);
		cancelAllRequest();
		dismissWaitDialog();
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// An init requested before the view existed runs now.
		if (mNeedInit) {
			mNeedInit = false;
			mIsInited = true;
			onHandleInitLogic();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!mDataRequested) {
			mDataRequested = true;
			requestOrLoadData();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A pager sets the hint before the view exists; the view's visibility changes only once it does.
		if (getView() != null) {
			onViewVisibleChanged(isVisibleToUser);
		}
	}

	/**
	 * 功能：初始化逻辑，只执行一次；界面尚未创建时推迟到 onViewCreated
	 */
	public final void handleInitLogic() {
		if (mIsInited) {
			return;
		}
		// For example, a call made before createView has returned only sets mNeedInit, and
		// onViewCreated later runs the hook.
		if (getView() != null) {
			mIsInited = true;
			onHandleInitLogic();
		} else {
			mNeedInit = true;
		}
	}

	protected void onHandleInitLogic() {
	}

	/**
	 * 功能：请求或加载数据
	 */
	protected void requestOrLoadData() {
	}

	/**
	 * 功能：重新加载数据
	 */
	public void reLoadData() {
	}

	/**
	 * 功能：可见性变化
	 */
	protected void onViewVisibleChanged(boolean visible) {
	}

	/**
	 * 功能：处理UI消息
	 */
	protected void handleMessage(Message msg) {
	}

	/**
	 * 功能：定时器超时
	 */
	protected void onTickTimeout(int timerId) {
	}

	/**
	 * 功能：取消所有请求
	 */
	protected void cancelAllRequest() {
	}

	public CharSequence getTitle() {
		return null;
	}

	public void setFragmentSwitchListener(OnFragmentSwitchListener listener) {
		mSwitchListener = listener;
	}

	public void setAuthorizeManager(ShareLoginHelper authorizeManager) {
		mAuthorizeManager = authorizeManager;
	}

	/**
	 * 功能：返回按键事件接口 返回值 ：true-- 处理消息 false--不会处理消息
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * 功能：带进入、退出动画启动界面
	 */
	public void startActivity(Intent intent, int enterAnim, int exitAnim) {
		startActivity(intent);
		if (mActivity != null) {
			mActivity.overridePendingTransition(enterAnim, exitAnim);
		}
	}

	public void startActivityForResult(Intent intent, int requestCode, int enterAnim, int exitAnim) {
		startActivityForResult(intent, requestCode);
		if (mActivity != null) {
			mActivity.overridePendingTransition(enterAnim, exitAnim);
		}
	}

	public final void runOnUiThread(Runnable runnable) {
		// Posting always queues, even from the handler's own thread, so the runnable runs after
		// the current message finishes; onDestroy's cleanup also drops it if it has not run.
		mHandler.post(runnable);
	}

	public final void runOnUiThreadDelay(Runnable runnable, int delayMs) {
		mHandler.postDelayed(runnable, delayMs);
	}

	/**
	 * 功能：显示等待对话框 参数 ：cancelable 可否取消，timeout 超时（0为30秒），timeoutId 超时ID
	 */
	public final void showWaitDialog(boolean cancelable, int timeout, int timeoutId) {
		// Before attach there is no activity to show a dialog in, so the call does nothing.
		if (mActivity == null) {
			return;
		}
		// While a dialog is showing, a second call keeps the existing dialog, including its
		// cancelable flag and timeout id.
		if (mWaitDialog == null || !mWaitDialog.isShowing()) {
			mWaitDialog = new TimeoutDialog(mActivity, timeout);
			mWaitDialog.setCancelable(cancelable);
			mWaitDialog.timeoutId = timeoutId;
			mWaitDialog.setOnCancelListener(this);
			mWaitDialog.timeoutListener = this;
			mWaitDialog.show();
		}
	}

	/**
	 * 功能：取消等待对话框
	 */
	public final void dismissWaitDialog() {
		if (null != mWaitDialog) {
			mWaitDialog.dismiss();
			mWaitDialog = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onTimeout(TimeoutDialog dialog, int timeoutId) {
		dismissWaitDialog();
	}

	/**
	 * 功能：设置定时器 参数 ： msgId消息ID, delay:延时，为0时默认30秒
	 */
	public final void startTimer(int msgId, int delay) {
		if (delay == 0) {
			// Zero means the 30-second default; any other delay is used as given.
			delay = 30000;
		}
		// Removing the old message first means restarting an id pushes its deadline back rather
		// than adding a second timeout.
		mTimer.removeMessages(msgId);
		mTimer.sendEmptyMessageDelayed(msgId, delay);
	}

	public final void startTimer(int msgId) {
		startTimer(msgId, 0);
	}

	public final void stopTimer(int msgId) {
		mTimer.removeMessages(msgId);
	}

	public final void stopAllTimer() {
		mTimer.removeCallbacksAndMessages(null);
	}

	public final void toast(String msg) {
		// Toasts appear only when the host is an AnimationActivity; otherwise the message is
		// silently dropped.
		if (mActivity instanceof AnimationActivity) {
			((AnimationActivity) mActivity).toast(msg);
		}
	}

	public final void toast(int msgId) {
		if (mActivity instanceof AnimationActivity) {
			((AnimationActivity) mActivity).toast(msgId);
		}
	}

	public final void toast(int msgId, String msgString) {
		toast(msgId);
		LogUtil.logError("toast", msgString);
	}

	public String getClassName() {
		return getClass().getName();
	}

	/**
	 * 功能：页面统计开始
	 */
	public void onPageStart() {
		if (mSwitchListener != null) {
			mSwitchListener.onSwitchEnd(this);
		}
	}

	/**
	 * 功能：页面统计结束
	 */
	public void onPageEnd() {
		if (mSwitchListener != null) {
			mSwitchListener.onSwitchStart(this);
		}
	}

	public void flowerCollectorPageStart() {
		// Opens a session for the host activity and a page named by getClassName;
		// flowerCollectorPageEnd closes them in the opposite order.
		FlowerCollector.onResume(mActivity);
		FlowerCollector.onPageStart(getClassName());
	}

	public void flowerCollectorPageEnd() {
		FlowerCollector.onPageEnd(getClassName());
		FlowerCollector.onPause(mActivity);
	}

	/**
	 * 功能：用户操作统计，附带当前位置信息
	 */
	public void analyseUserOptStat(String module, String action, String targetId, String sourceId, int resultCode,
			Ext ext) {
		// Each event carries the fragment's mLocId, mLocName and mLocType as they are when the
		// call is made.
		StatEventManager.getInstance().logNewStat(module, mLocId, mLocName, mLocType, action, targetId, sourceId,
				resultCode, ext);
	}

	public void analyseServerStat(String statModule, String lvManage, String lvMatch, String pageId, String strRet,
			String algorithm, String ab, StatItem staticItem, int resultCode, Ext ext) {
		StatEventManager.getInstance().logNewStatWithExtra(statModule, mLocId, mLocName, mLocType, lvManage,
				lvMatch, pageId, strRet, algorithm, ab, staticItem, resultCode, ext);
	}

	public final void stopPlayerForce() {
		PlayerService service = MyApplication.getInstance().getPlayerService();
		if (null != service) {
			service.stopPlayback();
		}
	}
}
