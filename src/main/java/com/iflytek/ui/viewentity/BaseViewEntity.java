/*
 * Base for screen sections hosted in an AnimationActivity. A subclass supplies createView,
 * getTitle and onActivityResult, and the base builds the view lazily, tracks an active flag
 * through onCreate, onPause, onResume and onDestroy, and offers wait dialogs, timers, toasts,
 * stats logging and Weibo posting. Two handlers hold the entity only weakly: UIHandler runs the
 * deferred onAsyncAction, queued Weibo posts and any other message through handleOtherUIMessage,
 * and TimerHandler turns each expired timer into onTimeout. Activity toasts are shown only while
 * the entity is active, and onDestroy clears timers, pending UI messages and the wait dialog.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.iflytek.control.ScrollLoadListener;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.Ext;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.data.ClientSettings;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.sharehelper.ShareLoginHelper;
import com.iflytek.ui.sharehelper.TencentWeiboShareHelper;
import com.iflytek.utility.DateUtils;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.StringUtils;

import java.lang.ref.WeakReference;

public abstract class BaseViewEntity implements DialogInterface.OnCancelListener, TimeoutDialog.TimeoutListener {
	public String mLoc;
	public String mLocId;
	public String mLocName;
	public String mLocType;
	private View mGetMoreView;

	/**
	 * Holds the entity through a WeakReference so that queued messages do not keep it alive; once
	 * it is collected, messages are ignored and postEvent stops posting.
	 */
	public static class UIHandler extends Handler {

		private final WeakReference<BaseViewEntity> mEntityRef;

		public UIHandler(BaseViewEntity entity) {
			mEntityRef = new WeakReference<BaseViewEntity>(entity);
		}

		/**
		 * 交给 postEvent 在界面线程执行的事件
		 */
		public interface UIEvent extends Runnable {
		}

		/**
		 * 功能：为UIhandler添加一个操作事件 参数 ： runnable 可运行代码 返回值 ：无 异常 ：无
		 */
		public final void postEvent(Runnable runnable) {
			BaseViewEntity ref = mEntityRef.get();
			if (null == ref) {
				return;
			}
			post(runnable);
		}

		@Override
		public final void handleMessage(Message msg) {
			BaseViewEntity entity = mEntityRef.get();
			if (entity == null) {
				return;
			}
			// A what of 0 goes to postWeibo with obj cast to String, and 50 goes to onAsyncAction;
			// subclass messages must use other ids to reach handleOtherUIMessage.
			switch (msg.what) {
			case MSGID_POST_WEIBO: {
				entity.postWeibo((String) msg.obj);
			}
				break;
			case MSGID_EXEC_ACTION:
				entity.onAsyncAction();
				break;
			default:
				entity.handleOtherUIMessage(msg);
				break;
			}
		}

	}

	public static class TimerHandler extends Handler {

		private WeakReference<BaseViewEntity> mEntityRef;

		public TimerHandler(BaseViewEntity view) {
			mEntityRef = new WeakReference<BaseViewEntity>(view);
		}

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			BaseViewEntity entity = mEntityRef.get();
			if (entity == null) {
				return;
			}
			// Each expired timer arrives as onTimeout with a null dialog and the id that was given
			// to startTimer.
			entity.onTimeout(null, msg.what);
		}
	}

	private final TimerHandler mTimer = new TimerHandler(this);

	/**
	 * Base for message ids; subclasses add offsets to it, e.g. MSGID_DISMISS_DLG is 1500 + 15 =
	 * 1515.
	 */
	protected static final int QUERY_MAX_ID = 1500;
	public static final int MSGID_LOVE_RING_TOAST = QUERY_MAX_ID + 10;
	public static final int MSGID_DISMISS_DLG = QUERY_MAX_ID + 15;

	/**
	 * Also dispatched by UIHandler, and kept distinct from MSGID_POST_WEIBO (0).
	 */
	private static final int MSGID_EXEC_ACTION = 50;

	public final UIHandler mUIHandler = new UIHandler(this);
	protected View mView;
	public final Context mContext;
	public final AnimationActivity mActivity;
	/**
	 * Set by onCreate and onResume and cleared by onPause and onDestroy; the gated toasts check
	 * it.
	 */
	public boolean mIsActive;
	protected final Application mApplication;
	public TimeoutDialog mWaitDialog = null;

	/**
	 * Stays -1 until setEntityId is called.
	 */
	private int mEntityId = -1;

	protected void onCreate() {
		mIsActive = true;
	}

	public BaseViewEntity(Context context, Application application, AnimationActivity activity) {
		mContext = context;
		mApplication = application;
		mActivity = activity;
	}

	public void setEntityId(int entityId) {
		mEntityId = entityId;
	}

	public int getEntityId() {
		return mEntityId;
	}

	/**
	 * 功能：获取界面，首次调用时创建
	 * 
	 * 返回值 ：视图句柄
	 * */
	public final View getView() {
		// On the first call only, the view is built, the entity is marked active, and
		// MSGID_EXEC_ACTION is queued, so onAsyncAction runs on a later pass of the looper after
		// the caller already has the view.
		if (null == mView) {
			mView = createView();
			onCreate();
			mUIHandler.sendEmptyMessage(MSGID_EXEC_ACTION);
		}

		return mView;
	}

	/**
	 * 功能： 界面创建后异步执行的操作
	 */
	protected void onAsyncAction() {
	}

	/**
	 * 功能： 处理其它UI消息
	 */
	protected void handleOtherUIMessage(Message msg) {
	}

	/**
	 * 功能： 创建界面的实现部分
	 */
	protected abstract View createView();

	/**
	 * 功能：返回标题
	 * 
	 * 返回值 ：标题 ，若没有则为空
	 */
	public abstract CharSequence getTitle();

	/**
	 * Replaces the default ShareLoginHelper created at field initialisation.
	 */
	public void setAuthorizeManager(ShareLoginHelper authorizeManager) {
		mAuthorizeManager = authorizeManager;
	}

	public void onPause() {
		mIsActive = false;
		// Pending timers are dropped on pause and are not restored by onResume.
		stopAllTimer();
	}

	public void onResume() {
		mIsActive = true;
	}

	public void onStop() {

	}

	public void onDestroy() {
		mIsActive = false;
		stopAllTimer();
		// Clears queued post, action and other UI messages so that none of them run against a
		// destroyed entity.
		mUIHandler.removeCallbacksAndMessages(null);

		dismissWaitDialog();
	}

	/**
	 * 功能：本界面是否处于活动状态 参数 ： 返回值 ：true or false 异常 ：
	 */
	public final boolean isActive() {
		return mIsActive;
	}

	/**
	 * 功能：返回动态信息的显示时间，近期的显示为“刚刚”、“x分钟前”或“x小时前”
	 */
	public static final String getFormatTime(FriendsDymInfo info) {
		String formatTime;
		if (info != null && !StringUtils.isBlank(info.mTime)) {
			String time = info.mTime;
			// The fallback display drops the last three characters (the seconds part); it is kept
			// when parsing fails or when the time is more than 600 minutes ago.
			formatTime = time.substring(0, time.length() - 3);
			try {
				long minutes = DateUtils.minutesSince("yyyy-MM-dd HH:mm:ss", info.mTime);
				// Buckets: up to 1 minute, including any negative (future) value, gives "刚刚"; 2 to
				// 59 gives minutes; 60 to 600 gives whole hours, e.g. 150 / 60 = 2 gives "2小时前".
				if (minutes <= 1L) {
					formatTime = "刚刚";
				} else if (minutes < 60L) {
					formatTime = String.format("%s分钟前", "" + minutes / 1L);
				} else if (minutes <= 600L) {
					formatTime = String.format("%s小时前", "" + minutes / 60L);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			formatTime = null;
		}
		return formatTime;
	}

	public static final String getFormatTime(String time) {
		String formatTime;
		if (StringUtils.isBlank(time)) {
			formatTime = null;
		} else {
			// Unlike the overload above, this one parses the truncated string itself, with a
			// minute-precision pattern; the cut happens outside the try, so input shorter than
			// three characters throws.
			formatTime = time.substring(0, time.length() - 3);
			try {
				long minutes = DateUtils.minutesSince("yyyy-MM-dd HH:mm", formatTime);
				if (minutes <= 1L) {
					formatTime = "刚刚";
				} else if (minutes < 60L) {
					formatTime = String.format("%s分钟前", "" + minutes / 1L);
				} else if (minutes <= 600L) {
					formatTime = String.format("%s小时前", "" + minutes / 60L);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return formatTime;
	}

	/**
	 * 功能： 当前视窗所在Activity执行onActivityResult时调用(凡是跳转出去并需要返回值的view都应该重载此方法)
	 */
	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * 功能： 获得当前视窗的IntentResult。用于返回值。
	 */
	public Intent getResultIntent() {
		return null;
	}

	public static final String getRingPath(String title, String album, String url) {
		String localPath = null;
		// Returns null only when title and album are both blank; either one is enough to build a
		// path under the ring directory.
		if (!(StringUtils.isBlank(title) && StringUtils.isBlank(album))) {
			StoragePaths.getInstance();
			localPath = StoragePaths.getRingDir() + BaseBLIViewEntity.getRingTitle(title, album, url);
		}
		return localPath;
	}

	/**
	 * 功能： 菜单提示语
	 */
	public String getMenuTip() {
		return null;
	}

	/**
	 * 功能：获取标题位置
	 */
	public int getTitlePos() {
		return 0;
	}

	/**
	 * 功能：返回按键事件接口 参数 ： keyCode 事件标志位 event KEYEVENT 返回值 ：true-- 处理消息
	 * false--不会处理消息 异常:
	 */

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * 功能：显示等待对话框
	 * 
	 * 参数 ：textId：等待对话框上的文字
	 * 
	 * timeOutId 超时消息ID
	 */
	public final void showWaitDialog(int textId, boolean cancelable, int timeOutId) {
		// A new dialog is built only when none is showing; a call made while one is up keeps the
		// old text, cancel flag and timeout id.
		if (mWaitDialog == null || !mWaitDialog.isShowing()) {
			mWaitDialog = new TimeoutDialog(mContext, textId);
			mWaitDialog.setCancelable(cancelable);
			mWaitDialog.timeoutId = timeOutId;
			// This entity receives both the cancel and the timeout events from the dialog.
			mWaitDialog.setOnCancelListener(this);
			mWaitDialog.timeoutListener = this;
			mWaitDialog.show();
		}
	}

	/**
	 * fuction 是否显示VIEW右键菜单
	 * 
	 * @return
	 */
	public boolean showTipMenu() {
		return false;
	}

	/**
	 * 功能：取消等待对话框 参数 ：无 返回值 ：无 异常 ：无
	 */
	public final void dismissWaitDialog() {
		if (null != mWaitDialog) {
			// Nulling the field lets the next showWaitDialog build a fresh dialog.
			mWaitDialog.dismiss();
			mWaitDialog = null;
		}
	}

	public boolean onFlingOpen() {
		return true;
	}

	/**
	 * 功能：设置定时器 参数 ： msgId消息ID, delay:延时，为0时默认30秒 返回值 ：无 异常 ：无
	 */

	public final void startTimer(int msgId, int delay) {

		// delay is in milliseconds, and 0 means 30000. Removing the same id first makes a repeated
		// call restart the countdown instead of firing twice.
		if (delay == 0)
			delay = 30000;
		mTimer.removeMessages(msgId);
		mTimer.sendEmptyMessageDelayed(msgId, delay);
		LogUtil.logError("toast", "添加TIMER" + msgId);
	}

	/**
	 * 功能：停止定时器 参数 ： msgid, 返回值 ：无 异常 ：无
	 */
	public final void stopTimer(int msgId) {
		mTimer.removeMessages(msgId);
		LogUtil.logError("toast", "删除TIMER" + msgId);
	}

	/**
	 * 功能：停止所有timer 参数 ：无 返回值 ：无 异常 ：无
	 */
	public final void stopAllTimer() {
		// Removes every timer, whatever its id.
		mTimer.removeCallbacksAndMessages(null);
	}

	/**
	 * 功能：获取类名 参数 :无 返回值 ：类名 异常 :无
	 */
	public String getClassName() {
		return getClass().getName();
	}

	/**
	 * 功能：页面统计开始 参数 ：无 返回值 ：无 异常 ：无
	 */
	public void flowerCollectorPageStart() {
		FlowerCollector.onResume(mActivity);
		// getClassName uses the runtime class, so each subclass is recorded as its own page; pair
		// this call with flowerCollectorPageEnd.
		FlowerCollector.onPageStart(getClassName());
	}

	/**
	 * 功能：页面统计结束 参数 ：无 返回值 ：无 异常 ：无
	 */
	public void flowerCollectorPageEnd() {
		FlowerCollector.onPageEnd(getClassName());
		FlowerCollector.onPause(mActivity);
	}

	/**
	 * 功能：用户操作统计，附带当前位置信息
	 */
	public void analyseUserOptStat(String module, String action, String targetId, String sourceId, int resultCode,
			Ext ext) {
		// The location fields are added from this entity; mLoc is not passed.
		StatEventManager.getInstance().logNewStat(module, mLocId, mLocName, mLocType, action, targetId, sourceId,
				resultCode, ext);
	}

	public void analyseServerStat(String statModule, String lvManage, String lvMatch, String pageId, String strRet,
			String algorithm, String ab, StatItem staticItem, int resultCode, Ext ext) {
		StatEventManager.getInstance().logNewStatWithExtra(statModule, mLocId, mLocName, mLocType, lvManage,
				lvMatch, pageId, strRet, algorithm, ab, staticItem, resultCode, ext);
	}

	protected final void postWeiBoAsync(String text) {
		// The post setting is checked here and checked again in postWeibo when the message is
		// handled.
		boolean postWeiBo = ClientSettings.loadSettings(mContext).isPostWeiBoOpen();
		if (postWeiBo) {
			Message msgPost = mUIHandler.obtainMessage();
			// UIHandler handles this on its looper thread and calls postWeibo with this text.
			msgPost.what = MSGID_POST_WEIBO;
			msgPost.obj = text;
			mUIHandler.sendMessage(msgPost);
		}
	}

	public final void postWeibo(String shareText) {
		boolean postWeiBo = ClientSettings.loadSettings(mContext).isPostWeiBoOpen();
		if (postWeiBo) {
			ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
			if (configInfo == null) {
				return;
			}
			AccountInfo info = configInfo.getAccountInfo();
			if (info == null) {
				return;
			}
			if (shareText != null) {
				// Tencent sharing still goes through shareToTencentWeibo's own authorization
				// check, so a linked but unauthorized account posts nothing.
				if (info.isTencentExist()) {
					String shareContent_tenc = String.format(mContext.getString(R.string.share_wbcontent_addtencaccount), shareText);
					TencentWeiboShareHelper.getInstance().shareToTencentWeibo(mContext, shareContent_tenc);
				}
				if (info.isSinaExist()) {
					String shareContent_sina = String.format(mContext.getString(R.string.share_wbcontent_addsinaaccount), shareText);
					TencentWeiboShareHelper.getInstance().prepareTaskPoolForSina(mContext);
				}
			}
		}
	}

	protected final void postWeiBo(ShareResult result, int postShareType) {
		boolean postWeiBo = ClientSettings.loadSettings(mContext).isPostWeiBoOpen();
		if (postWeiBo) {
			ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
			if (configInfo == null) {
				return;
			}
			AccountInfo info = configInfo.getAccountInfo();
			if (info == null) {
				return;
			}
			// The post text is the result's share URL; with no result or a blank URL, nothing is
			// posted.
			String shareText = formatWeiBoContent(result);
			if (shareText != null) {
				if (info.isTencentExist()) {
					String shareContent_tenc = String.format(mContext.getString(R.string.share_wbcontent_addtencaccount), shareText);
					TencentWeiboShareHelper.getInstance().shareToTencentWeibo(mContext, shareContent_tenc);
				}
				if (info.isSinaExist()) {
					String shareContent_sina = String.format(mContext.getString(R.string.share_wbcontent_addsinaaccount), shareText);
					TencentWeiboShareHelper.getInstance().prepareTaskPoolForSina(mContext);
				}
			}
		}
	}

	/**
	 * 0 is also the what of a freshly obtained Message, so any message sent to mUIHandler without
	 * a what is taken as a Weibo post.
	 */
	private static final int MSGID_POST_WEIBO = 0;

	public final String formatWeiBoContent(ShareResult result) {
		String postText = null;
		if (result != null) {
			if (result.mShareUrl != null && result.mShareUrl.trim().length() > 0) {
				// Returned untrimmed; only the emptiness check trims.
				postText = result.mShareUrl;
			}
		}
		return postText;
	}

	/**
	 * 功能：吐司短提示 参数 ： msg-提示语 返回值 ：无 异常 ：无
	 */
	public final void toast(String msg) {
		// Dropped silently while the entity is inactive, e.g. after onPause.
		if (mIsActive)
			mActivity.toast(msg);
	}

	/**
	 * Shown even when the entity is inactive, through the application context and for the long
	 * duration.
	 */
	protected final void globalToast(String msg) {
		Toast.makeText(MyApplication.getInstance().getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 功能：吐司短提示 参数 ：msg-提示语,durationMs-显示时长 返回值 ：无 异常 ：无
	 */
	protected final void toast(String msg, int durationMs) {
		if (mIsActive)
			mActivity.toast(msg, durationMs);
	}

	/**
	 * 功能：吐司短提示 参数 ：msg-提示语 ： 返回值 ：无 异常 ：无
	 */
	public final void toast(int msgId) {
		if (mIsActive)
			mActivity.toast(msgId);
	}

	/**
	 * 功能：吐司短提示 参数 ：msgId-提示语Id,durationMs-显示时长 返回值 ：无 异常 ：无
	 */
	protected final void toast(int msgId, int durationMs) {
		if (mIsActive)
			mActivity.toast(msgId, durationMs);
	}

	/**
	 * 功能：吐司短提示 参数 ： msgId-吐司提示Id,msgString-描述 返回值 ：无 异常 ：无
	 */
	public final void toast(int msgId, String msgString) {
		if (mIsActive)
			mActivity.toast(msgId);
		// The description is logged whether or not the toast is shown, and only the id's text is
		// displayed.
		LogUtil.logError("toast", msgString);
	}

	public final void toastNoMore() {
		toast(com.iflytek.phoneshow.R.string.toast_no_more, "");
	}

	/**
	 * 功能：定制吐司短提示 参数 ：msg-提示语 返回值 ：无 异常 ：无
	 */
	protected final void customToast(String msg) {
		// Not gated on mIsActive, unlike toast.
		mActivity.customToast(msg);
	}

	/**
	 * 功能：定制吐司短提示 参数 ：msgId-提示语Id 返回值 ：无 异常 ：无
	 */
	protected final void customToast(int msgId) {
		mActivity.customToast(msgId);
	}

	protected final void initLoadingLayout(ListView listView, ScrollLoadListener.LoadMoreCallback callback) {
		// The footer starts hidden; addLoadingLayout and removeLoadingLayout only toggle it, and
		// they do nothing before this method has run.
		mGetMoreView = LayoutInflater.from(MyApplication.getInstance())
				.inflate(com.iflytek.phoneshow.R.layout.getmore_progressbar, null);
		mGetMoreView.setVisibility(View.GONE);
		listView.addFooterView(mGetMoreView);
		// Replaces any scroll listener already set on the list.
		listView.setOnScrollListener(new ScrollLoadListener(callback));
	}

	protected final void addLoadingLayout() {
		if (mGetMoreView != null) {
			mGetMoreView.setVisibility(View.VISIBLE);
		}
	}

	public final void removeLoadingLayout() {
		if (mGetMoreView != null) {
			mGetMoreView.setVisibility(View.GONE);
		}
	}

	public final void stopPlayerForce() {
		PlayerService service = MyApplication.getInstance().getPlayerService();

		// Does nothing when the player service is not yet available.
		if (null != service) {
			service.stopPlayback();
		}
	}

	/**
	 * 授权管理工具
	 */
	public ShareLoginHelper mAuthorizeManager = new ShareLoginHelper();
}
