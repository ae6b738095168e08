/*
 * Receives WeChat's callbacks for this app. onCreate and onNewIntent hand the incoming intent to
 * the WeChat API object, which dispatches to onReq or onResp. onResp turns a login authorization
 * into a broadcast carrying the auth code, and any other successful reply into a toast and a
 * share-success broadcast. It then closes the activity.
 */
package com.iflytek.ringdiyclient.ringshow.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.iflytek.ringdiyclient.ringshow.R;
import com.iflytek.share.ShareConstants;
import com.iflytek.ui.LoginAndBindActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信客户端回调Activity 开发者所创建的类名必须为”包名.wxapi.WXEntryActivity”，并保证继承
 * IWXAPIEventHandler
 * 
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API object is built with whatever WEIXIN_APP_ID ShareConstants holds at this moment,
		// so initWeixinConfig must run earlier in the process.
		wxApi = WXAPIFactory.createWXAPI(this, ShareConstants.WEIXIN_APP_ID,
				true);
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the latest callback when the activity is reused.
		setIntent(intent);
		if (wxApi != null) {
			wxApi.handleIntent(intent, this);
		}
	}

	@Override
	public void onReq(BaseReq req) {}

	/**
	 * 微信向第三方应用发送请求或者回复微信的响应，第三方接口在接收到请求或响应后，都会调用该函数
	 */
	@Override
	public void onResp(BaseResp resp) {
		int result = 0;

		// Only ERR_OK and ERR_AUTH_DENIED set a message. Cancellation and every other code leave
		// result at 0, so no toast is shown.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if(resp instanceof SendAuth.Resp){
				SendAuth.Resp rep = (SendAuth.Resp) resp;
				Intent intent = new Intent();
			    intent.setAction(LoginAndBindActivity.authorizeAction);
			    intent.putExtra("wx_code", rep.code);
			    // Restricting the broadcast to this package keeps the auth code inside the app.
			    intent.setPackage(getPackageName());
				sendBroadcast(intent);
			}else {
				result = R.string.share_success;
				Intent success = new Intent();
				success.setAction("share_success_broadcast");
				// Every non-login success is tagged with the WeChat circle channel id.
				success.putExtra("KEY_SHARE_ID",
						ShareConstants.SHARE_ITEM_WEIXIN_CIRCLE);
				sendBroadcast(success);
			}
			break;

		case BaseResp.ErrCode.ERR_USER_CANCEL:
			break;

		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.share_failed;
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			break;
		case BaseResp.ErrCode.ERR_COMM:
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			break;
		default:
			break;
		}

		if (result > 0) {
			Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		}
		this.finish();
	}
}
