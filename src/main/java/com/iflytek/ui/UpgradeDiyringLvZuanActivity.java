/*
 * Screen built on BasePH20Activity with an UpgradeDiyringLvzuanEntity view entity, whose
 * right-hand button offers "退订VIP" (unsubscribe VIP). onCreate shows that button only for a
 * DIY-ring user when the query config is missing or allows unsubscribing; otherwise it hides the
 * right buttons. Pressing the button opens a confirmation AskDialog whose listener is given this
 * activity. requestUnsubscribe queues the unsubscribe request under a wait dialog. A successful
 * response clears the local DIY status and moves to UnsubscribeSucActivity. Any failure opens
 * UnsubscribeFailActivity with request code 200, and this page finishes when that page returns
 * RESULT_OK.
 */
package com.iflytek.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.cache.CacheManager;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.http.protocol.BaseRequest2;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.unsubscribe.UnsubscribeProtocol;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.UpgradeDiyringLvzuanEntity;
import com.iflytek.utility.StringUtils;

public class UpgradeDiyringLvZuanActivity extends BasePH20Activity implements
		ResponseHandler.ResponseListener {

	/**
	 * The latest queued unsubscribe request, reported through reportStat on timeout, cancel and
	 * destroy.
	 */
	BaseRequest2 unsubscribeRequest;

	// 发起退订请求
	void requestUnsubscribe() {
		UnsubscribeProtocol unsubscribeProtocol = new UnsubscribeProtocol();
		unsubscribeRequest = ResponseHandler.execute(unsubscribeProtocol, this).dequeue();
		showWaitDialog(0, true, unsubscribeProtocol.requestType);
	}

	@Override
	protected BaseViewEntity initViewEntity() {
		return new UpgradeDiyringLvzuanEntity(this,
				MyApplication.getInstance(), this);
	}


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		QueryConfigsResult result = MyApplication.getInstance()
				.getQueryConfigs();
		// A null query config result counts as allowing the button.
		if (configInfo != null && configInfo.isDiyRingUser2()
				&& (result == null || result.isShowUnsubscribe())) {
			setDiyBtnVisibility(true);
			mDiyView.setText("退订VIP");
		} else {
			hideRightBtns();
		}
	}

	public final void refreshDiyButton() {
		QueryConfigsResult result = MyApplication.getInstance()
				.getQueryConfigs();
		// Unlike onCreate, this checks only the query config, not isDiyRingUser2, and it only ever
		// shows the button, never hides it.
		if (result == null
				|| result.isShowUnsubscribe()) {
			setDiyBtnVisibility(true);
			mDiyView.setText("退订VIP");
		}
	}
	
	protected void onResume() {
		super.onResume();
		this.flowerCollectorPageStart();
	};
	
	protected void onPause() {
		super.onPause();
	 	this.flowerCollectorPageEnd();
	};

	@Override
	public void onRightNav() {
		super.onRightNav();
		FlowerCollector.onEvent(this, "click_unsubscribe");
		// The confirmation dialog takes the title, content and two button labels from string
		// resources.
		AskDialog dialog = new AskDialog((Context) this, getString(R.string.unsubscribe_title),
				 (CharSequence) getString(R.string.unsubscribe_content),
				getString(R.string.unsubscribe_cancel),
				getString(R.string.unsubscribe_confirm), true);
		dialog.setListener(new UpgradeUnsubscribeDialogListener(UpgradeDiyringLvZuanActivity.this));
		dialog.show();
	}

	@Override
	public void onVolleyResponse(BaseResult result, int type,
			boolean parseError, StatItem statItem) {
		dismissWaitDialog();
		switch (type) {
		case 256: {
			dismissWaitDialog();
			// Unlike the fail page, every failure here (parse error, null result or server
			// failure) opens UnsubscribeFailActivity instead of showing a toast.
			if (!parseError && null != result) {
				if (result.requestSuccess()) {
					// 退订成功
					UserInfoManager userInfoManager = UserInfoManager
							.getInstance();
					ConfigInfo cfg = userInfoManager.getConfigInfo();
					if (cfg != null) {
						// This is the same local reset as in UnsubscribeFailActivity: status "0"
						// goes to the config and to the cache, and the shared status becomes "2"
						// only when the caller matches the IMSI-resolved number.
						cfg.setUserDIYRingStatus2("0", true, this);
						CacheManager.saveDiyRingStatus("0", cfg.getCaller());
						if (MyApplication.getInstance().isAccountReady()
								&& MyApplication.getInstance()
										.hasUserRingStatus()
								&& StringUtils.isNotBlank(cfg.getCaller())
								&& cfg   .getCaller()
										.equalsIgnoreCase(
												MyApplication.getInstance()
														.callerByImsiResult.phoneno)) {
							MyApplication.getInstance().userRingStatus.mDiyStatus = "2";
						}
					}
					startActivity(new Intent(this,
							UnsubscribeSucActivity.class), com.iflytek.phoneshow.R.anim.alpha_in,
							com.iflytek.phoneshow.R.anim.alpha_out);
					finish();
					return;
				} else {
					openFailPage();
					return;
				}
			} else {
				openFailPage();
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onTimeout(TimeoutDialog from, int requestType) {
		super.onTimeout(from, requestType);
		dismissWaitDialog();
		toast(com.iflytek.phoneshow.R.string.network_timeout);
		if (unsubscribeRequest != null) {
			unsubscribeRequest.reportStat();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (unsubscribeRequest != null) {
			unsubscribeRequest.reportStat();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (unsubscribeRequest != null) {
			unsubscribeRequest.reportStat();
		}
	}
	
	/**
	 * Request code 200 is the one onActivityResult checks for.
	 */
	private void openFailPage(){
		startActivityForResult(new Intent(this,
				UnsubscribeFailActivity.class),200, com.iflytek.phoneshow.R.anim.alpha_in,
				com.iflytek.phoneshow.R.anim.alpha_out);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// UnsubscribeFailActivity returns RESULT_OK only after a retry succeeds, so this page then
		// closes too. Any other result keeps it open.
		if (resultCode == RESULT_OK && requestCode == 200){
			finish();
		}
	}
}
