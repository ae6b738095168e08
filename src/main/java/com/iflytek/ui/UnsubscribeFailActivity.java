/*
 * Shows the screen for a failed unsubscribe attempt, with a retry button and a button that dials a
 * service number. onCreate picks the number from the first entry of the configured caller list and
 * writes it into the description and the call button. Retry queues an UnsubscribeProtocol request
 * under a wait dialog, and onVolleyResponse handles type 256. On success it clears the local DIY
 * ring status, opens UnsubscribeSucActivity, returns RESULT_OK and finishes. Timeout, dialog
 * cancel and destroy each cancel Volley requests tagged 256.
 */
package com.iflytek.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.iflytek.cache.CacheManager;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.unsubscribe.UnsubscribeProtocol;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

public class UnsubscribeFailActivity extends AnimationActivity implements
		View.OnClickListener, ResponseHandler.ResponseListener{
	/**
	 * Its text is rewritten in onCreate to show the chosen number.
	 */
	private TextView callButton;
	private TextView descView;
	/**
	 * Set once in onCreate and reused by the call button's dial intent.
	 */
	private String callerNumber;
	 
	protected void onCreate(android.os.Bundle savedInstanceState) {
	  	super.onCreate(savedInstanceState);
	  	setContentView(R.layout.unsubscribe_fail_layout);
	  	
	  	findViewById(com.iflytek.phoneshow.R.id.mp_back).setOnClickListener(this);
	  	callButton = (TextView)findViewById(R.id.call);
	  	callButton.setOnClickListener(this);
	  	findViewById(R.id.comit).setOnClickListener(this);
	  	descView = (TextView)findViewById(R.id.desc);
	  	
		ArrayList<String> callNums =  MyApplication.getInstance()
				.getQueryConfigs().mCallerList;
		// Only entry 0 is looked at, so a list like ["", "x"] still falls back to the string
		// resource because its first entry is blank.
		if (callNums != null && !callNums.isEmpty()){
			callerNumber = callNums.get(0);
			if (StringUtils.isBlank(callerNumber)){
				callerNumber = getString(R.string.open_kuyin_server_caller_num);
			}
		}else {
			callerNumber = getString(R.string.open_kuyin_server_caller_num);
		}
	  	
		String descFormat = getString(R.string.unsubscribe_faile_desc);
		// String.format puts callerNumber into the format specifier held by the description
		// resource.
		String desc = String.format(descFormat, callerNumber);
		descView.setText(desc);

		callButton.setText("拨打 " + callerNumber);
	  	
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
	public void onClick(View v) {
		switch (v.getId()) {
		case com.iflytek.phoneshow.R.id.mp_back: {
			finish();
		}
			break;
		case R.id.comit: {
			UnsubscribeProtocol unsubscribeProtocol = new UnsubscribeProtocol();
			// The request is queued first, and the wait dialog is then keyed by the protocol's
			// requestType.
			ResponseHandler.execute(unsubscribeProtocol, this).dequeue();
			showWaitDialog(0,true, unsubscribeProtocol.requestType);
			FlowerCollector.onEvent(this, "click_unsubscribe_fail_retry");
		}
			break;
		case R.id.call: {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			// ACTION_DIAL only opens the dialer with the tel: number filled in, so the user still
			// has to place the call.
			intent.setData(Uri.parse("tel:" + callerNumber));
			startActivity(intent);
			FlowerCollector.onEvent(this, "click_unsubscribe_fail_call");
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
		// Drops any pending request tagged 256, so a reply arriving after the timeout toast is not
		// delivered.
		VolleyRequests.cancelAllByTag(Integer.valueOf(256));
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		VolleyRequests.cancelAllByTag(Integer.valueOf(256));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		VolleyRequests.cancelAllByTag(Integer.valueOf(256));
	}
	
	@Override
	public void onVolleyResponse(BaseResult result, int type, boolean parseError, StatItem statItem) {
		switch (type) {
		case 256:{
			dismissWaitDialog();
			// A parse error or null result gives a generic retry toast. A server-side failure
			// shows the returned description. Both leave the page open for another retry.
			if (!parseError && null != result){
				if (result.requestSuccess()){
					//退订成功
					UserInfoManager userInfoManager = UserInfoManager.getInstance();
					ConfigInfo cfg = userInfoManager.getConfigInfo();
					if (cfg != null){
						// Marks the user as unsubscribed both in the config and in the cache,
						// keyed by the config's caller number.
						cfg.setUserDIYRingStatus2("0", true, this);
						CacheManager.saveDiyRingStatus("0", cfg.getCaller());
						// mDiyStatus becomes "2" only when the account is ready, a ring status
						// exists, and the config caller matches the IMSI-resolved number, ignoring
						// case.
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
					startActivity(new Intent(this, UnsubscribeSucActivity.class),com.iflytek.phoneshow.R.anim.alpha_in,com.iflytek.phoneshow.R.anim.alpha_out);
					// RESULT_OK lets UpgradeDiyringLvZuanActivity, which opened this page with
					// request code 200, finish itself as well.
					setResult(RESULT_OK);
					finish();
					return;
				}else{
					toast(result.getReturnDesc());
					return;
				}
			}else{
				toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
			}
		}
			break;
		default:
			break;
		}
	}
}
