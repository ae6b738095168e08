/*
 * Drives an in-app upgrade from a version-check result. Request callbacks are posted to the UI
 * thread, where handleCheckResult either toasts that no update applies, shows an update prompt, or
 * starts the download at once when showDialog is false. startDownload sets the service's apk path,
 * shows a DownloadDlg and asks the ring service to fetch the URL, while DownloadResultHandler
 * routes the outcome. The server's update type picks the Action: type 1 does nothing, and type 2
 * kills the process on any outcome.
 */
package com.iflytek.upgrade;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.widget.Toast;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.UpdateDialog;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.share.R;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.DateUtils;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

public final class UpgradeChecker implements DialogInterface.OnCancelListener,
TimeoutDialog.TimeoutListener, HttpRequestListener {

	/**
	 * 升级行为抽象
	 *
	 */
	public static class Action {
		public void onDownloadFailEvent() {
		}

		public void onAccept() {
		}

		public void onDecline() {
		}
	};

	/**
	 * 缺省的升级行为
	 *
	 */
	public final class DefaultAction extends Action {

	}

	/**
	 * Stops the ring service, cancels notifications and kills the app's process for every outcome;
	 * createAction picks it for update type 2.
	 */
	public final class ExitAction extends Action {

		@Override
		public void onDownloadFailEvent() {
			Intent intent = new Intent(activity, KuRingManagerService.class);
			activity.stopService(intent);
			MyApplication.getInstance().cancelNotifications();
			Process.killProcess(Process.myPid());
		}

		@Override
		public void onAccept() {
			Intent intent = new Intent(activity, KuRingManagerService.class);
			activity.stopService(intent);
			MyApplication.getInstance().cancelNotifications();
			Process.killProcess(Process.myPid());
		}

		@Override
		public void onDecline() {
			Intent intent = new Intent(activity, KuRingManagerService.class);
			activity.stopService(intent);
			MyApplication.getInstance().cancelNotifications();
			Process.killProcess(Process.myPid());
		}

	}

	public Activity activity = null;
	public CheckVersionResult checkResult = null;
	/**
	 * When set, createAction returns this instead of building an action from the update type.
	 */
	public Action action = null;
	/**
	 * Closed and cleared by CheckResultRunnable and NetworkErrorRunnable once the request ends.
	 */
	public TimeoutDialog updateDialog = null;
	public BaseRequest request = null;

	/**
	 * Becomes false after the prompt is shown, so later results on this checker start the download
	 * without asking.
	 */
	public boolean showDialog = true;

	protected boolean active = true;

	private String apkPath;
	private boolean dailyCheck;
	/**
	 * Set by handleCheckResult; it decides whether DownloadDlg shows a progress dialog and whether
	 * errors appear in a tip or a toast.
	 */
	boolean forced;
	private int updateType = -1;

	private int maxIntervalDays = 5;

	public UpgradeChecker(Activity hostActivity, String apkName, String version, int updateType) {
		this.activity = hostActivity;
		this.updateType = updateType;
		// No separator is added between the storage path and apkName, so "/sdcard" + "/app" +
		// "2.0" gives "/sdcard/app2.0.apk".
		apkPath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ apkName + version + ".apk";
	}

	public final void deactivate() {
		this.active = false;
	}

	public final void handleCheckResult(
			CheckVersionResult checkVersionResult, boolean forcedUpdate) {
		if (checkVersionResult == null) {
			return;
		}

		String needUpdate = checkVersionResult.getNeedUpdate();
		// A needUpdate of "0" means no update; the update info is shown as a toast.
		if ("0".equalsIgnoreCase(needUpdate)) {
			Toast.makeText(this.activity, checkVersionResult.getUpdateInfo(),
					Toast.LENGTH_SHORT).show();
		} else {
			String downloadUrl = checkVersionResult.getDownloadUrl();
			// A blank download URL is handled like no update.
			if (StringUtils.isBlank(downloadUrl)) {
				Toast.makeText(this.activity, checkVersionResult.getUpdateInfo(),
						Toast.LENGTH_SHORT).show();
			} else {
				this.checkResult = checkVersionResult;
				this.forced = forcedUpdate;
				// The title gets the update version appended when one is given.
				String title;
				if (StringUtils.isBlank(checkVersionResult
						.getUpdateVersion()))
					title = "\u53d1\u73b0\u65b0\u7248\u672c";
				else
					title = "\u53d1\u73b0\u65b0\u7248\u672c" + checkVersionResult.getUpdateVersion();
				String text = checkVersionResult.getUpdateInfo();
				UpdateDialog upgradeDialog = new UpdateDialog(this.activity,
						title, text, new UpgradeDialogListener(this));
				upgradeDialog.setOnCancelListener(new UpgradeCancelListener(
						this));
				if (this.showDialog) {
					// With a daily check, the prompt appears only if no last update time is stored
					// or more than maxIntervalDays have passed: 6 days shows it, 5 does not, and
					// then nothing happens at all.
					if (this.dailyCheck) {
						String lastUpdateTime;
						if (CacheForEverHelper.loadLastUpdateTime() == null) {
							lastUpdateTime = "";
						}
						else {
							lastUpdateTime = CacheForEverHelper.loadLastUpdateTime();
						}
						int days = DateUtils.daysBetween(lastUpdateTime,
								DateUtils.nowDate());

						if (StringUtils.isBlank(lastUpdateTime)
								|| days > maxIntervalDays) {
							upgradeDialog.show();
							this.showDialog = false;
						}
					}
					else {
						upgradeDialog.show();
						this.showDialog = false;
					}
				}
				else {
					NumberUtils.parseUpdateType(this.checkResult.getNeedUpdate(), 0);
					// Without a prompt, the download starts straight away.
					startDownload();
				}
			}
		}
	}

	final void startDownload() {
		String notice;
		Action action;

		// Type "2" skips the background-download toast; every other type shows it.
		if( !"2".equalsIgnoreCase( checkResult.getNeedUpdate()) ) {
			notice = "\u6b63\u5728\u540e\u53f0\u4e0b\u8f7d\u65b0\u7248\u672c\uff0c\u8bf7\u7a0d\u5019";
			Toast.makeText(activity, notice, Toast.LENGTH_LONG).show();
		}

		action = createAction();
		// The service's static path is set before the download is requested.
		DownloadService.apkPath = apkPath;

		String state = Environment.getExternalStorageState();
		// The download needs mounted external storage; otherwise a toast appears and
		// onDownloadFailEvent runs on the action, if any.
		if( state.equals( Environment.MEDIA_MOUNTED ) ) {
			String title = activity.getString( R.string.app_name );
			String content = activity.getString( com.iflytek.ringdiyclient.R.string.downloading_apk );
			int utype = NumberUtils.parseUpdateType(checkResult.getNeedUpdate(), 0);

			// The forced flag decides whether the dialog shows progress and registers for
			// broadcasts.
			DownloadDlg dlg = new DownloadDlg(activity, forced);
			String url = checkResult.getDownloadUrl();
			if( dlg.showProgress ) dlg.progressDlg.show();

			if( url != null ) {
				LogUtil.logInfo( "kuyin", "\u66f4\u65b0\u8f6f\u4ef6\u4e0b\u8f7d\u5730\u5740\uff1a" + url );
				// The URL host is rewritten by FreeFlowHelper before the ring service receives the
				// URL.
				url = FreeFlowHelper.replaceHostWithFreeFlow( dlg.context, url );
				KuRingManagerService.startUpgradeDownload( dlg.context, url );
			} else {
				LogUtil.logError( "wangwu", "\u8f6f\u4ef6\u66f4\u65b0\u7684\u4e0b\u8f7d\u5730\u5740\u4e3a\u7a7a" );
			}
			// Assigned after the request; DownloadDlg reports outcomes only while a callback is
			// present.
			dlg.callback = new DownloadResultHandler(this);
		} else {
			notice = "SD\u5361\u4e0d\u5b58\u5728";
			Toast.makeText(activity, notice, Toast.LENGTH_LONG).show();
			if( action != null ) action.onDownloadFailEvent();
		}
	}

	/**
	 * An explicit action wins. Otherwise needUpdate is parsed with default 0: 1 gives
	 * DefaultAction, 2 gives ExitAction, and anything else returns null, so callers check for
	 * null. Without an explicit action, checkResult must be set.
	 */
	final Action createAction() {
		Action ret = null;

		if (action != null)
			ret = action;
		else{
			int utype = NumberUtils.parseUpdateType(checkResult.getNeedUpdate(), 0);
			switch ( utype ) {
			case 1:
				ret = new DefaultAction();
				break;
			case 2:
				ret = new ExitAction();
				break;
			}
		}

		return ret;
	}

	@Override
	public final void onHttpRequestCompleted(BaseResult result, int requestType,
			StatItem statItem) {
		// The request type is passed as the code that CheckResultRunnable switches on.
		this.activity.runOnUiThread(new CheckResultRunnable(this, requestType,
				result));
	}

	@Override
	public final void onHttpRequestError(int ret, int requestType,
			String errStr, StatItem statItem) {
		this.activity.runOnUiThread(new NetworkErrorRunnable(this));
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Cancelling stops the request but keeps the reference, unlike onTimeout.
		if (this.request != null)
			this.request.stop();
	}

	@Override
	public final void onTimeout(TimeoutDialog dialog, int timeoutId) {
		// The request is stopped and cleared before the timeout toast appears.
		if (this.request != null) {
			this.request.stop();
			this.request = null;
		}

		Toast.makeText(this.activity,
				this.activity.getString(com.iflytek.phoneshow.R.string.network_timeout), Toast.LENGTH_SHORT)
				.show();
	}
}
