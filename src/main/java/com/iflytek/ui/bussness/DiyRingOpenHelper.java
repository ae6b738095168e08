/*
 * Sends an open-ring request for a phone number behind a progress dialog and reports the outcome
 * to a DiyRingListener. openDiyRing builds and starts the request. onHttpRequestCompleted treats
 * code 104 as the open reply and 114 as a system-time reply that chains into the stored follow-up
 * request; any other successful code is reported as that follow-up's success. Failure codes 7010,
 * 7011 and 7019 become onNeedRegRingtoneUser with 1, 2 and 3. A timeout stops the running request
 * and reports a timeout tip.
 */
package com.iflytek.ui.bussness;

import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BasicProtocol;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.gettime.GetSysTimeResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.openring.OpenRingRequest;
import com.iflytek.http.protocol.queryuserringstatus.QueryUserRingStatusResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.utility.LogUtil;

public final class DiyRingOpenHelper implements DialogInterface.OnCancelListener, TimeoutDialog.TimeoutListener, HttpRequestListener {
	private Context context;
	private TimeoutDialog progressDialog;
	/**
	 * Register type from the last openDiyRing; a value of 1 lets a successful 104 mark the cached
	 * ring status as open.
	 */
	private int openType = -1;
	private String phoneNumber;

	/**
	 * Set by the caller; while it is null every outcome is dropped silently.
	 */
	public DiyRingListener listener;
	private DiyRingMarker extraCallback;
	
	/**
	 * The running request; onCancel stops it and clears it.
	 */
	private BaseRequest httpTask = null;
	private BasicProtocol ringParams = null;
	
	private OpenRingHelper.OpenRingCallback openRingListener;
	private ConfirmDialog confirmDialog = null;
	
	/**
	 * A null or blank number or a missing config returns before any field changes. feeType may be
	 * null, "0001" or "0002"; any other value throws IllegalArgumentException after the request is
	 * filled but before a dialog shows or the request is sent.
	 */
	public final void openDiyRing(Context context, String phoneNumber, int ringStatus, String feeType, String from) {
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		if (phoneNumber == null || "".equals(phoneNumber.trim()) || configInfo == null) {
            return;
        }
		this.context = context;
		this.phoneNumber = phoneNumber;
		this.openType = ringStatus;
		
		OpenRingRequest openRingRequest = new OpenRingRequest();
        openRingRequest.caller = phoneNumber;
        openRingRequest.rcode = null;
        openRingRequest.registerType = String.valueOf(ringStatus);
        openRingRequest.feeType = feeType;
        
        if (null != feeType && !"0001".equals(feeType) && !"0002".equals(feeType)) {
            throw new IllegalArgumentException("设置参数错误");
        }
        openRingRequest.scene = from;

		// Not cancelable and given no OnCancelListener, so only a reply, an error or onTimeout
		// closes it.
		progressDialog = new TimeoutDialog(context, 0);
		progressDialog.timeoutListener = this;
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		httpTask = ProtocolRequests.buildPostRequest(openRingRequest, this, openRingRequest.getContent());
	}
	
	@Override
	public final void onHttpRequestCompleted(BaseResult baseResult,
			int requestCode, StatItem statItem) {

		// A 114 reply leads to a second request, so the dialog stays up for it.
		if (114 != requestCode) {
			dismissProgress();
		}
		if (baseResult == null) {
			return;
		}
		if (baseResult.requestSuccess()) {
			if (104 == requestCode) {
                // After a plain ring (type 1) opens for the IMSI-detected number, the cached
                // status is set to "1", so the app sees the ring as open without querying again.
                if (openType == 1 && MyApplication.getInstance().isAccountReady()
        				&& MyApplication.getInstance().hasUserRingStatus()) {
                	QueryUserRingStatusResult result = MyApplication.getInstance().userRingStatus;
                	if (phoneNumber.equalsIgnoreCase(MyApplication.getInstance().callerByImsiResult.phoneno)) {
						result.mRingStatus = "1";
                	}
                }
				notifySuccess(requestCode, null, baseResult, statItem);
			} else if (114 == requestCode) {
				LogUtil.logError("bussness", "请求系统时间接口成功");
				GetSysTimeResult getTimeResult = (GetSysTimeResult) baseResult;
				getTimeResult.getSysTime();
				LogUtil.logError("bussness", "请求保存彩铃接口");
				httpTask = ProtocolRequests.buildPostRequest(ringParams, this,
						ringParams.getContent());
			} else {
				notifySuccess(requestCode, ringParams, baseResult, statItem);
			}
		} else {
			String errorCode = baseResult.getReturnCode();
			String errorDesc = baseResult.getReturnDesc();

			// 7010, 7011 and 7019 map to register results 1, 2 and 3. A 5014 with an
			// extraCallback, and special codes with an openRingListener, produce no callback. Any
			// other failure on 104 reports the open-failed string; other request codes stay
			// silent.
			if ("7010".equalsIgnoreCase(errorCode)) {
				notifyNeedRegister(1);
			} else if ("7011".equalsIgnoreCase(errorCode)) {
				notifyNeedRegister(2);
			} else if ("7019".equalsIgnoreCase(errorCode)) {
				notifyNeedRegister(3);
			} else if (extraCallback != null
					&& "5014".equalsIgnoreCase(errorCode)) {

			} else if ((ResultCodeChecker
					.isSpecialResultCode(errorCode) && openRingListener != null)) {

			} else if (104 == requestCode) {
				notifyTipError(context.getString(R.string.open_diyring_failed), statItem);
			} 
		}
	}


	@Override
	public final void onHttpRequestError(int requestCode, int errorType,
			String desc, StatItem statItem) {
		dismissProgress();
		// Every transport error, whatever the request code, closes the dialog and reports the
		// generic network tip.
		notifyTipError(context.getString(com.iflytek.phoneshow.R.string.network_exception_retry_later), statItem);
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (httpTask != null) {
			this.httpTask.stop();
			this.httpTask = null;
		}
	}
	
	public interface DiyRingMarker {
		
	}
	
	/*
	 * 监听DiyRing操作成功/失败
	 */
	public interface DiyRingListener {
		public void onDiyRingtoneSuccess(int requestCode, Protocol protocol,
				BaseResult baseResult, StatItem statItem);

		public void onNeedRegRingtoneUser(int justifyResult, String desc);

		public void onDiyTipError(String errorDesc, StatItem statItem);
	}
	
	private void notifySuccess(int requestCode, Protocol protocol,
			BaseResult baseResult, StatItem statItem) {

		if (null != listener) {
			listener.onDiyRingtoneSuccess(requestCode, protocol, baseResult,
					statItem);
		}
	}

	private void notifyNeedRegister(int justifyResult) {

		if (null != listener) {
			listener.onNeedRegRingtoneUser(justifyResult, null);
		}
	}

	private void notifyTipError(String tip, StatItem statItem) {

		if (null != listener) {
			listener.onDiyTipError(tip, statItem);
		}
	}
	
	private void dismissProgress() {
		
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public final void onTimeout(TimeoutDialog dialog, int timeoutId) {
        // onCancel ignores its argument; it stops and drops the running request before the dialog
        // closes and the timeout tip goes out.
        onCancel(progressDialog);
        dismissProgress();
        notifyTipError(context.getString(com.iflytek.phoneshow.R.string.network_timeout), null);
    }
}
