/*
 * Exchanges a code for VIP time. The user enters a phone number and code, and exchange posts one
 * ExchangeVipProtocol request behind a 30 second wait dialog. The response callbacks switch to the
 * UI thread and either show the granted days and end date and reveal the share button, or show a
 * message. mRequest holds the single request in flight and is cleared on completion, error,
 * cancel, timeout and destroy.
 */
package com.iflytek.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.SharePaneDialog;
import com.iflytek.control.dialog.ShareVipDialog;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.exchangevip.ExchangeVipProtocol;
import com.iflytek.http.protocol.exchangevip.ExchangeVipResult;
import com.iflytek.http.protocol.exchangevipshare.ExchangeVipShareResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.sharehelper.ShareLoginHelper;
import com.iflytek.utility.StringUtils;

/**
 * 免费兑换VIP：输入手机号与兑换码（m_exc_vip），成功后显示赠送天数与到期时间，并可分享（s_sh_exc_vip）
 */
public class ExchangeVipActivity extends AnimationActivity implements View.OnClickListener, HttpRequestListener,
		ShareVipDialog.ShareVipListener,
		SharePaneDialog.ShareSuccessListener {

	private View mBackBtn;
	private EditText mPhoneEdit;
	private EditText mCodeEdit;
	private View mExchangeBtn;
	private TextView mResultText;
	private View mShareBtn;

	private BaseRequest mRequest;
	/**
	 * Set only after a successful exchange; share does nothing while it is null.
	 */
	private ExchangeVipResult mExchangeResult;
	/**
	 * Share content reported back by the dialog. It is reset to null on each new successful
	 * exchange so a later dialog does not get data from an earlier one.
	 */
	private ExchangeVipShareResult mShareResult;
	/**
	 * Set when a request is sent, even if that request then fails; the share dialog reads it.
	 */
	private String mPhoneNo;
	private final ShareLoginHelper mAuthorizeManager = new ShareLoginHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_vip_layout);
		mBackBtn = findViewById(R.id.title_goback);
		mPhoneEdit = (EditText) findViewById(R.id.phone_et);
		mCodeEdit = (EditText) findViewById(R.id.code_et);
		mExchangeBtn = findViewById(R.id.exchange_btn);
		mResultText = (TextView) findViewById(R.id.result_tv);
		mShareBtn = findViewById(R.id.share_btn);
		mBackBtn.setOnClickListener(this);
		mExchangeBtn.setOnClickListener(this);
		mShareBtn.setOnClickListener(this);
		mResultText.setVisibility(View.GONE);
		mShareBtn.setVisibility(View.GONE);

		// Prefills the phone field from the config's caller number when one is known.
		ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
		if (config != null && StringUtils.isNotBlank(config.getCaller())) {
			mPhoneEdit.setText(config.getCaller());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a pending request so its callbacks do not update a destroyed screen.
		cancelRequest();
	}

	@Override
	public void onClick(View v) {
		if (v == mBackBtn) {
			finish();
		} else if (v == mExchangeBtn) {
			exchange();
		} else if (v == mShareBtn) {
			share();
		}
	}

	private void exchange() {
		String phone = mPhoneEdit.getText().toString().trim();
		String code = mCodeEdit.getText().toString().trim();
		// Both fields are trimmed, so input made only of spaces counts as blank and no request is
		// sent.
		if (StringUtils.isBlank(phone)) {
			toast("请输入手机号码");
			return;
		}
		if (StringUtils.isBlank(code)) {
			toast("请输入兑换码");
			return;
		}
		// Stops any request still in flight, so only the latest exchange reports back.
		cancelRequest();
		mPhoneNo = phone;
		ExchangeVipProtocol protocol = new ExchangeVipProtocol(phone, code);
		mRequest = ProtocolRequests.buildPostRequest(protocol, this, protocol.getContent());
		// The timeout is 30 * 1000 = 30000 ms; when it passes, onTimeout stops the request and
		// shows the timeout message.
		showWaitDialog(30 * 1000, true, protocol.requestType);
	}

	private void share() {
		if (mExchangeResult == null) {
			return;
		}
		// Before onQueryShareResult has run, mShareResult is null here.
		ShareVipDialog dialog = new ShareVipDialog(this, this, this, mAuthorizeManager, mShareResult, mPhoneNo,
				mExchangeResult.mFreeDays, mExchangeResult.mEndDate);
		dialog.showPane();
	}

	@Override
	public void onQueryShareResult(ExchangeVipShareResult result) {
		mShareResult = result;
	}

	@Override
	public void onShareSuccess(int shareType) {
		toast("分享成功");
	}

	private void cancelRequest() {
		if (mRequest != null) {
			mRequest.stop();
			mRequest = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		cancelRequest();
	}

	@Override
	public void onTimeout(TimeoutDialog dialog, int timeoutId) {
		super.onTimeout(dialog, timeoutId);
		cancelRequest();
		toast(com.iflytek.phoneshow.R.string.network_timeout);
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, int requestType, StatItem statItem) {
		// A null result is treated as an error with code -1, which shows the generic network
		// message.
		if (result == null) {
			onHttpRequestError(-1, requestType, null, statItem);
			return;
		}
		// Callbacks may arrive off the UI thread, so the views are updated inside runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mRequest = null;
				dismissWaitDialog();
				// A successful result of another type also goes to the else branch and toasts its
				// return description.
				if (result.requestSuccess() && result instanceof ExchangeVipResult) {
					mExchangeResult = (ExchangeVipResult) result;
					mShareResult = null;
					// Both values are inserted with %s, so they appear exactly as the result holds
					// them.
					mResultText.setText(String.format("兑换成功，获赠%s天VIP，有效期至%s",
							mExchangeResult.mFreeDays, mExchangeResult.mEndDate));
					mResultText.setVisibility(View.VISIBLE);
					mShareBtn.setVisibility(View.VISIBLE);
				} else {
					toast(result.getReturnDesc());
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(int ret, int requestType, String errStr, StatItem statItem) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mRequest = null;
				dismissWaitDialog();
				// The error code and text are not shown; every failure gets the same retry-later
				// message.
				toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
			}
		});
	}
}
