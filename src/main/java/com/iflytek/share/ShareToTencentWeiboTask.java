/*
 * Posts mShareContent to Tencent Weibo with the stored authorization and reports to the optional
 * listener, first the start callback and then one result callback.
 */
package com.iflytek.share;

import android.content.Context;

import com.iflytek.share.tencent.TencentWeibo;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 发一条腾讯微博：没有有效授权时回调授权过期；服务器返回ret为0是成功，ret为3（鉴权失败）按授权过期处理
 */
public final class ShareToTencentWeiboTask extends ShareTask {

	public ShareToTencentWeiboTask(Context context) {
		super(context);
	}

	@Override
	public void run() {
		String apiName = ShareConstants.SHARE_ITEM_TENCENT_WEIBO;
		if (mShareContentListener != null) {
			mShareContentListener.onShareContentStart(apiName);
		}
		TencentWeibo tencentWeibo = new TencentWeibo();
		// No unexpired token is stored, so expiry is reported with a null token and no request is
		// sent.
		if (!tencentWeibo.loadStorage(mContext)) {
			if (mShareContentListener != null) {
				mShareContentListener.onShareAccessTokenExpired(null);
			}
			return;
		}
		OAuthV2 oAuth = tencentWeibo.getTencentWeiboUserInfo().getOAuth();
		int ret;
		try {
			String response = new TAPI("2.a", mContext).add(oAuth, "json", mShareContent, "127.0.0.1");
			// A missing ret field, an I/O error or unparsable JSON all become -1, which falls
			// through to the failure callback.
			ret = new JSONObject(response).optInt("ret", -1);
		} catch (IOException e) {
			ret = -1;
		} catch (JSONException e) {
			ret = -1;
		}
		if (mShareContentListener != null) {
			if (ret == 0) {
				mShareContentListener.onShareContentSuccess(apiName);
			} else if (ret == 3) {
				mShareContentListener.onShareAccessTokenExpired(oAuth.getAccessToken());
			} else {
				mShareContentListener.onShareContentFailed(apiName);
			}
		}
	}
}
