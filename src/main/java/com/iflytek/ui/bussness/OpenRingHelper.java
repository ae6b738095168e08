/*
 * Handles replies to ring-opening requests. On success it reports a stat and marks the ring as
 * open in the config and per-caller cache, and also the DIY ring for codes other than 162. On
 * failure it reports a stat, and codes 7010, 7011 and 7019 mark the matching status closed. Code
 * 162 is the submitted ring task, 114 is a system-time reply that sends the stored follow-up
 * request, and a successful 104 changes nothing. Each non-114 reply first updates the dialog and
 * clears the main-thread handler's pending posts; cancel stops the running request.
 */
package com.iflytek.ui.bussness;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.CacheManager;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BasicProtocol;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.gettime.GetSysTimeResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatInfo;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.BusinessStatusManager;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.data.NotificationBuilder;
import com.iflytek.ui.helper.ClientConfig;
import com.iflytek.ui.helper.StatEventManager;

public final class OpenRingHelper implements DialogInterface.OnCancelListener, TimeoutDialog.TimeoutListener,
		HttpRequestListener {
	private Context context;
	private StatInfo statInfo;
	private boolean dismissOnFinish;
	private OpenRingCallback callback;
	private TimeoutDialog progressDialog;
	private Handler handler = new Handler(Looper.getMainLooper());

	private BaseRequest httpTask;
	private BasicProtocol requestParams;
	
	public static int MODE_NORMAL = 0;
	public static int MODE_FREE = 1;
	
	/**
	 * Closes the dialog but keeps the reference.
	 */
	private void dismissDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * With dismissOnFinish false the dialog stays open but becomes cancelable, which needs
	 * progressDialog to be non-null; otherwise a showing dialog is closed and dropped.
	 */
	private void updateDialogCancelable() {
		if (!dismissOnFinish) {
			progressDialog.setCancelable(true);
		} else if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public final void onTimeout(TimeoutDialog dialog, int timeoutId) {
		
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Pending posts are cleared too, so nothing queued on the handler runs after a cancel.
		handler.removeCallbacksAndMessages(null);
		if (httpTask != null) {
			httpTask.stop();
			httpTask = null;
		}
	}

	@Override
	public final void onHttpRequestCompleted(BaseResult baseResult,
			int requestCode, StatItem statItem) {

		// A 114 reply chains a second request, so the dialog and handler are left alone.
		if (114 != requestCode) {
			updateDialogCancelable();
			handler.removeCallbacksAndMessages(null);
		}
		if (baseResult == null) {
			return;
		}
		if (baseResult.requestSuccess()) {
			if (104 != requestCode) {
				if (162 == requestCode) {
					// Stat type 208 marks a task submission. The result is cached under
					// "task_params", the service is refreshed, and the tip is posted as
					// notification 2, then becomes the result's description.
					reportStat("208", "1", "成功", "", statItem);
					SubmitColorringTaskResult submitTaskResult = (SubmitColorringTaskResult) baseResult;
					if (submitTaskResult != null) {
						CacheForEverHelper.saveAsync("task_params",
                                submitTaskResult, -1, false);
					}
					String tipSubmit = context
							.getString(R.string.submit_setring_tip);
					KuRingManagerService.update();
					String notifyText = "√ " + tipSubmit;
					// Post the tip as a notification and cancel it right away
					if (notifyText != null && !"".equals(notifyText.trim())) {
						NotificationManager notificationManager = (NotificationManager) context
								.getSystemService("notification");
						notificationManager.notify(2,
								NotificationBuilder.buildNotification(context, notifyText, "", "",
										PendingIntent.getActivity(context, 2, new Intent(), 134217728), null));
						notificationManager.cancel(2);
					}
					baseResult.setReturnDesc(tipSubmit);
					ConfigInfo configInfo = UserInfoManager.getInstance()
							.getConfigInfo();
					if (configInfo != null) {
						// Only the ring status is set for 162; the DIY status is untouched.
						configInfo.setUserRingStatus2("1", true);
						CacheManager
								.saveRingStatus("1", configInfo.getCaller());
					}
				} else if (114 == requestCode) {
					GetSysTimeResult getTimeResult = (GetSysTimeResult) baseResult;
					getTimeResult.getSysTime();
					httpTask = ProtocolRequests.buildPostRequest(
							requestParams, this,
							requestParams.getContent());
				} else {
					// Any other successful code counts as a DIY open: stat 204, with both statuses
					// set to "1".
					reportStat("204", "1", "成功", "", statItem);
					ConfigInfo configInfo = UserInfoManager.getInstance()
							.getConfigInfo();
					if (configInfo != null) {
						configInfo.setUserRingStatus2("1", true);
						configInfo.setUserDIYRingStatus2("1", true,
								context);
						CacheManager.saveDiyRingStatus("1",
                                configInfo.getCaller());
						CacheManager
								.saveRingStatus("1", configInfo.getCaller());
					}
				}
			}
		} else {
			String errorCode = baseResult.getReturnCode();
			if (104 == requestCode) {
				context.getString(R.string.open_ring_failed);
			} else if (114 == requestCode) {
				updateDialogCancelable();
				handler.removeCallbacksAndMessages(null);
				baseResult.getReturnDesc();
			} else {
				// The stat type follows the same 208/204 split as on success, with result "0" and
				// the server code.
				reportStat(162 == requestCode ? "208" : "204",
						"0", baseResult.getReturnDesc(),
						errorCode, statItem);
				// Every failing request other than 104 and 114 is expected to return a
				// ShareResult.
				ShareResult shareResult = (ShareResult) baseResult;
				// Cleared on each failure, so only this reply's short-free tip is published.
				BusinessStatusManager.freeTips = null;
				if (ClientConfig
						.supportsFreeUse(context)) {
					FreeTips freeTips = shareResult
							.mFreeTips;
					if (errorCode != null && errorCode.length() != 0
							&& !errorCode.equals("7010")
							&& !errorCode.equals("7011")) {
						errorCode.equals("7019");
					}
					// With free use supported, a taken normal-free offer ends handling before the
					// code checks. A taken short-free offer is published on BusinessStatusManager.
					// An expired offer that was not taken closes the DIY status and ends handling.
					if (freeTips != null) {
						if (freeTips.isTake()) {
							if (freeTips.isNormalFree()) {
								return;
							}
							if (freeTips.isShortFree()) {
								BusinessStatusManager.freeTips = freeTips;
							}
						} else if (freeTips.isExpire()) {
							ConfigInfo configInfo = UserInfoManager
									.getInstance().getConfigInfo();
							if (configInfo != null) {
								configInfo.setUserDIYRingStatus2("0",
										true, context);
								CacheManager
										.saveDiyRingStatus("0",
                                                configInfo.getCaller());
							}
							return;
						}
					}
				}
				// 7010 closes the ring status, 7011 the DIY status and 7019 both, each in the
				// config and the cache; the dialog closes but its reference is kept.
				if ("7010".equalsIgnoreCase(errorCode)) {
					dismissDialog();
					ConfigInfo configInfo = UserInfoManager.getInstance()
							.getConfigInfo();
					if (configInfo != null) {
						configInfo.setUserRingStatus2("0", true);
						CacheManager.saveRingStatus(
								"0", configInfo.getCaller());
					}
				} else if ("7011".equalsIgnoreCase(errorCode)) {
					dismissDialog();
					ConfigInfo configInfo = UserInfoManager.getInstance()
							.getConfigInfo();
					if (configInfo != null) {
						configInfo.setUserDIYRingStatus2("0", true,
								context);
						CacheManager
								.saveDiyRingStatus("0", configInfo.getCaller());
					}
				} else if ("7019".equalsIgnoreCase(errorCode)) {
					dismissDialog();
					ConfigInfo configInfo = UserInfoManager.getInstance()
							.getConfigInfo();
					if (configInfo != null) {
						configInfo.setUserRingStatus2("0", true);
						configInfo.setUserDIYRingStatus2("0", true,
								this.context);
						CacheManager.saveRingStatus(
								"0", configInfo.getCaller());
						CacheManager
								.saveDiyRingStatus("0", configInfo.getCaller());
					}
				} else if ("7023".equalsIgnoreCase(errorCode)) {
					baseResult.getReturnDesc();
				} else if ("1501".equalsIgnoreCase(errorCode)
						|| (ResultCodeChecker
								.isSpecialResultCode(errorCode) && callback != null)) {
				} else if ("7038".equals(errorCode)) {
					baseResult.getReturnDesc();
				} else if (!"7021".equalsIgnoreCase(errorCode)) {
					baseResult.getReturnDesc();
				}
			}
		}
	}

	@Override
	public final void onHttpRequestError(int requestCode, int errorType,
			String desc, StatItem statItem) {

		// A transport error clears pending posts and finishes the dialog the same way a reply
		// does.
		handler.removeCallbacksAndMessages(null);
		updateDialogCancelable();
		context.getString(com.iflytek.phoneshow.R.string.network_exception_retry_later);
	}

	private void reportStat(String type, String result, String desc,
			String errorCode, StatItem statItem) {
		// Nothing is logged when no StatInfo is set.
		if (statInfo != null) {
			StatEventManager.getInstance().logNewStatWithExtra(
					statInfo.loc, statInfo.locId,
					statInfo.locName, statInfo.locType,
					statInfo.obj, statInfo.objtype, type,
					result, desc, errorCode, statItem,
					statInfo.pos, statInfo.ext);
		}
	}
	
	public interface OpenRingCallback {
	}
}
