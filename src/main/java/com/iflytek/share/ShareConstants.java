/*
 * Holds shared constants and the per-channel app credentials used by the sharing and login code.
 * The credential fields are mutable statics that the init methods set and that callers read at use
 * time. For example, WXEntryActivity reads WEIXIN_APP_ID when it starts, and the QQ calls read
 * QQ_APP_ID, so the matching init method must run first.
 */
package com.iflytek.share;

public class ShareConstants {
	/**
	 * Result codes for WeChat sharing: zero is success and every failure is negative.
	 */
	public static final int WEIXINSHARE_OK = 0;
	public static final int WEIXINSHARE_USER_CANCEL = -1;
	public static final int WEIXINSHARE_FAILED = -2;
	public static final int WEIXINSHARE_UNINSTALL = -4; //未安装微信
	public static final int WEIXINSHARE_VERSION_LIMIT = -5;//微信版本不支持	
	public static final int WEIXINSHARE_NOSHARECONTENT = -6; //分享内容为空
	
	/**
	 * Per-channel limits on text length.
	 */
	public static final int WEIBOCONTENT_MAXNUMBER = 140;
	public static final int KAIXINCONTENT_MAXNUMBER = 260;
	public static final int RENRENCONTENT_MAXNUMBER = 240;
	public static final int RENRENPHOTODES_MAXNUMBER = 255;
	
	public static final int WEIXIN_SHARE_FRIENDS = 1;
	public static final int WEIXIN_SHARE_CIRCLE = 2;
	
	//分享渠道标志
	public static final String SHARE_ITEM_SINA_WEIBO = "sina_weibo";
	/**
	 * Channel ids passed to listeners and broadcasts; AuthorizeQQInvoker reports with
	 * SHARE_ITEM_QQ and WXEntryActivity with SHARE_ITEM_WEIXIN_CIRCLE.
	 */
	public static final String SHARE_ITEM_TENCENT_WEIBO = "tencent_weibo";
	public static final String SHARE_ITEM_KAIXIN = "kaixin";
	public static final String SHARE_ITEM_RENREN = "renren";
	public static final String SHARE_ITEM_WEIXIN_FRIENDS = "weixin_friends";
	public static final String SHARE_ITEM_WEIXIN_CIRCLE = "weixin_circle";
	public static final String SHARE_ITEM_QQ = "qq";
	
	public static final String SINA_SCOPE = "email,direct_messages_read,direct_messages_write," +
            "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
            "follow_app_official_microblog," + "invitation_write";
	
	public static String SINA_APP_KEY = "", SINA_APP_SECRET = "", SINA_REDIRECT_URL = "", 
			TENCENT_APP_KEY = "", TENCENT_APP_SECRET = "", TENCENT_REDIRECT_URL = "", 
			QQ_APP_ID = "", WEIXIN_APP_ID = "", WEIXIN_APP_KEY = "";
	
	/**
	 * All members are static, so instances carry no state.
	 */
	public ShareConstants(){
	}
	
	public static void initSinaWeiboConfig(String appKey,String appSecret,String redirectUrl){
		SINA_APP_KEY = appKey;
		SINA_APP_SECRET = appSecret;
		SINA_REDIRECT_URL = redirectUrl;
	}
	
	public static void initTencentWeiboConfig(String appKey,String appSecret,String redirectUrl){
		TENCENT_APP_KEY = appKey;
		TENCENT_APP_SECRET = appSecret;
		TENCENT_REDIRECT_URL = redirectUrl;
	}
	
	public static void initWeixinConfig(String appId,String appKey){
		WEIXIN_APP_ID = appId;
		WEIXIN_APP_KEY = appKey;
	}
	
	public static void initQQConfig(String appId){
		QQ_APP_ID = appId;
	}
}
