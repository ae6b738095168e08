/*
 * Base activity that registers each instance in ActivityStack from onCreate until onDestroy. It
 * also offers animated transitions, toasts, a single timed wait dialog, login lookups and
 * statistics helpers. The analyse methods pass the caller's loc together with this page's mLocId,
 * mLocName and mLocType. Subclasses that override onCreate or onDestroy must call through to super
 * so the stack stays in step.
 */
package com.iflytek.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.ToastUtils;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.stat.Ext;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.helper.StatEventManager;

/**
 * Activity基类：带切换动画的跳转、吐司、等待对话框、页面统计和统计位置信息
 */
public class AnimationActivity extends FragmentActivity implements DialogInterface.OnCancelListener,
		TimeoutDialog.TimeoutListener {

	public String mLoc;
	public String mLocId;
	public String mLocName;
	public String mLocType;

	protected TimeoutDialog mWaitDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addToStack();
	}

	/**
	 * 加入界面栈，不需要入栈的界面重写为空
	 */
	protected void addToStack() {
		// Paired with removeActivity in onDestroy.
		ActivityStack.getInstance().activities.push(this);
	}

	/**
	 * 功能：带进入、退出动画启动界面
	 */
	public void startActivity(Intent intent, int enterAnim, int exitAnim) {
		startActivity(intent);
		// overridePendingTransition has to follow the start call to apply to that transition.
		overridePendingTransition(enterAnim, exitAnim);
	}

	public void startActivityForResult(Intent intent, int requestCode, int enterAnim, int exitAnim) {
		startActivityForResult(intent, requestCode);
		overridePendingTransition(enterAnim, exitAnim);
	}

	public final void toast(String msg) {
		toast(msg, Toast.LENGTH_SHORT);
	}

	public final void toast(String msg, int duration) {
		// A null message or a finishing activity shows nothing, so late callbacks can call this
		// freely.
		if (msg != null && !isFinishing()) {
			Toast.makeText(this, msg, duration).show();
		}
	}

	public final void toast(int msgId) {
		toast(getString(msgId));
	}

	public final void toast(int msgId, int duration) {
		toast(getString(msgId), duration);
	}

	/**
	 * 功能：定制样式的吐司
	 */
	public final void customToast(String msg) {
		ToastUtils.makeToast(this, msg).show();
	}

	public final void customToast(int msgId) {
		ToastUtils.makeToastById(this, msgId).show();
	}

	/**
	 * 功能：显示等待对话框 参数 ：timeout 超时时间（0为30秒，负数不超时），cancelable 可否取消，timeoutId 超时ID
	 */
	public void showWaitDialog(int timeout, boolean cancelable, int timeoutId) {
		// At most one wait dialog shows at a time; while one is showing, later calls are ignored
		// and the original timeout and cancelable settings stay in effect.
		if (mWaitDialog == null || !mWaitDialog.isShowing()) {
			mWaitDialog = new TimeoutDialog(this, timeout);
			mWaitDialog.setCancelable(cancelable);
			mWaitDialog.timeoutId = timeoutId;
			mWaitDialog.setOnCancelListener(this);
			mWaitDialog.timeoutListener = this;
			mWaitDialog.show();
		}
	}

	public void dismissWaitDialog() {
		if (mWaitDialog != null) {
			mWaitDialog.dismiss();
			// Clearing the field lets the next showWaitDialog create a fresh dialog.
			mWaitDialog = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onTimeout(TimeoutDialog dialog, int timeoutId) {
		// timeoutId is ignored here; an override can use it to tell timeouts apart.
		dismissWaitDialog();
	}

	@Override
	protected void onDestroy() {
		// Dismissed here so the dialog does not outlive the activity's window.
		dismissWaitDialog();
		ActivityStack.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 功能：当前用户是否已登录
	 */
	public boolean isLogin() {
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		// False when no config has been loaded yet.
		return configInfo != null && configInfo.isLogin();
	}

	/**
	 * 功能：当前用户ID，未加载用户配置时为null
	 */
	public String getUserID() {
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		return configInfo != null ? configInfo.getUserId() : null;
	}

	/**
	 * 功能：界面是否允许右滑返回，首页等子类返回false
	 */
	protected boolean enableSwipeBack() {
		return true;
	}

	public String getClassName() {
		return getClass().getName();
	}

	/**
	 * 功能：页面统计开始
	 */
	public void flowerCollectorPageStart() {
		// Pairs with flowerCollectorPageEnd, which ends the page and then pauses, the reverse of
		// this order.
		FlowerCollector.onResume(this);
		FlowerCollector.onPageStart(getClassName());
	}

	/**
	 * 功能：页面统计结束
	 */
	public void flowerCollectorPageEnd() {
		FlowerCollector.onPageEnd(getClassName());
		FlowerCollector.onPause(this);
	}

	/**
	 * 功能：用户操作统计，附带当前位置信息
	 */
	public void analyseUserOptStat(String loc, String targetId, String targetType, String optType, int resultCode,
			Ext ext) {
		// loc is used as given, while the location id, name and type always come from this
		// activity's fields.
		StatEventManager.getInstance().logNewStat(loc, mLocId, mLocName, mLocType, targetId, targetType, optType,
				resultCode, ext);
	}

	/**
	 * 功能：服务器结果统计，附带当前位置信息
	 */
	public void analyseServerStat1(String loc, String targetId, String targetType, String optType, String ret,
			String desc, String extra, StatItem statItem, int resultCode, Ext ext) {
		// Location handling is the same as in analyseUserOptStat, with the server's ret, desc,
		// extra and statItem passed along.
		StatEventManager.getInstance().logNewStatWithExtra(loc, mLocId, mLocName, mLocType, targetId, targetType,
				optType, ret, desc, extra, statItem, resultCode, ext);
	}
}
