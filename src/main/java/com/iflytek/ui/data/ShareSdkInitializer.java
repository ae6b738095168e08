/*
 * Reads the share-platform keys from string resources and passes them to ShareConstants, one
 * platform at a time. It then registers the app with the WeChat API and the Weibo share SDK. The
 * Weibo registration reads ShareConstants.SINA_APP_KEY rather than the resource, so it comes after
 * the config calls.
 */
package com.iflytek.ui.data;

import android.content.Context;

import com.iflytek.ringdiyclient.R;
import com.iflytek.share.ShareConstants;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public final class ShareSdkInitializer {

	public static void initShareConfigs(final Context context) {

		// 初始化新浪参数
		ShareConstants.initSinaWeiboConfig(
				context.getString(R.string.share_SINA_APP_KEY),
				context.getString(R.string.share_SINA_APP_SECRET),
				context.getString(R.string.share_SINA_REDIRECT_URL));

		// 初始化腾讯微博参数
		ShareConstants.initTencentWeiboConfig(
				context.getString(R.string.share_TENCENT_APP_KEY),
				context.getString(R.string.share_TENCENT_APP_SECRET),
				context.getString(R.string.share_TENCENT_REDIRECT_URL));

		// 初始化QQ分享及授权参数
		ShareConstants.initQQConfig(
				context.getString(R.string.share_QQ_APP_ID));

		// 初始化微信授权参数
		ShareConstants.initWeixinConfig(
				context.getString(R.string.share_WEIXIN_APP_ID),
				context.getString(R.string.share_WEIXIN_APP_KEY));
		
		
		//注册到微信
		String appID = context.getString(R.string.share_WEIXIN_APP_ID);
		// The false third argument turns off the SDK's signature check. The same resource id is
		// read twice so that the registered id matches the one given to initWeixinConfig.
		IWXAPI api = WXAPIFactory.createWXAPI(context, appID, false);
		api.registerApp(appID);
		
		//注册到微博客户端
		WeiboShareSDK.createWeiboAPI(context, ShareConstants.SINA_APP_KEY).registerApp();
	}
}
