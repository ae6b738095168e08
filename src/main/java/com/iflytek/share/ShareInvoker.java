/*
 * Wraps the Sina Weibo, Tencent Weibo, QQ and WeChat SDKs behind one object, and several calls
 * cast mContext to Activity. AuthorizeResultListener and GetUserNameListener are called only
 * through the notify* methods, which drop every callback once cancelBind has set mCancelled. The
 * QQ and WeChat share listeners are called directly, with no such filter. A Sina share made
 * without a valid token is parked, SSO runs, and the share fires on success. The hosting Activity
 * must forward onActivityResult here.
 */
package com.iflytek.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.iflytek.share.qq.QQConfigCache;
import com.iflytek.share.tencent.TencentWeibo;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.StringUtils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.weibo.api.UserAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 分享与第三方授权入口：新浪微博、腾讯微博、QQ、QQ空间、微信。
 * 授权结果和用户资料通过监听器回调；新浪微博分享成功时发送share_success_broadcast（KEY_SHARE_ID为sina_weibo），
 * 微信分享成功由WXEntryActivity广播。cancelBind之后不再回调任何结果。
 */
public class ShareInvoker {

	public interface AuthorizeResultListener {
		void onAuthorizeComplete(String type);

		void onAuthorizeError(String type);
	}

	public interface GetUserNameListener {
		void onGetUserNameStart(String type);

		void onGetUserNameSuccess(ShareAccountInfo info, String type);

		void onGetUserNameFailed(String type);
	}

	public interface ShareToQQListener {
		void onShareToQQSuccess();

		void onShareToQQError();
	}

	/**
	 * retCode为ShareConstants.WEIXINSHARE_*
	 */
	public interface ShareToWeixinListener {
		void onShareToWeixinResult(int retCode);
	}

	/** 腾讯微博授权页的请求码 */
	private static final int REQUEST_TENCENT_WEIBO_AUTH = 0x2a01;
	/** 支持发送到朋友圈的最低微信API版本 */
	private static final int TIMELINE_SUPPORTED_SDK_INT = 0x21020001;
	/**
	 * Private preferences file that holds the uid, access_token and expires_time written by
	 * saveSinaToken.
	 */
	private static final String SINA_PREFS = "sina_weibo_token.xml";

	private final Context mContext;
	private AuthorizeResultListener mAuthorizeResultListener;
	private GetUserNameListener mGetUserNameListener;
	private AuthorizeQQInvoker mQQInvoker;
	private SsoHandler mSsoHandler;
	/** 新浪微博授权完成后要发的微博 */
	private Runnable mPendingSinaShare;
	/**
	 * Marked volatile because notify* also runs on the worker thread of getTencentWeiboUserInfo.
	 * Nothing here clears the flag, so cancelling lasts for the life of this instance.
	 */
	private volatile boolean mCancelled = false;

	public ShareInvoker(Context context) {
		mContext = context;
	}

	public void setAuthorizeResultListener(AuthorizeResultListener listener) {
		mAuthorizeResultListener = listener;
	}

	public void setGetUserNameListener(GetUserNameListener listener) {
		mGetUserNameListener = listener;
	}

	/**
	 * 放弃进行中的授权和资料获取，之后的结果不再回调
	 */
	public void cancelBind() {
		mCancelled = true;
		// Without the parked share, an authorization that completes later posts nothing.
		mPendingSinaShare = null;
	}

	// ------------------------------------------------------------------ QQ

	public void authorizeQQ() {
		qqInvoker().authorizeQQ();
	}

	/**
	 * 结果通过GetUserNameListener回调，渠道为qq
	 */
	public void getQQUserInfo() {
		qqInvoker().getQQUserInfo();
	}

	/**
	 * 本次授权的Tencent实例；还没有授权时恢复保存的QQ授权
	 */
	public Tencent getTencent() {
		Tencent tencent = qqInvoker().getTencent();
		if (tencent == null) {
			// A new instance built from the application context, with the saved QQ session loaded
			// into it by QQConfigCache.
			tencent = Tencent.createInstance(ShareConstants.QQ_APP_ID, mContext.getApplicationContext());
			QQConfigCache.loadStorage(mContext, tencent);
		}
		return tencent;
	}

	private AuthorizeQQInvoker qqInvoker() {
		// Created on first use and then reused, so authorizeQQ and a later getQQUserInfo share one
		// invoker. Its callbacks are routed through the same notify* filters.
		if (mQQInvoker == null) {
			mQQInvoker = new AuthorizeQQInvoker(mContext);
			mQQInvoker.setAuthorizeResultListener(new AuthorizeResultListener() {
				@Override
				public void onAuthorizeComplete(String type) {
					notifyAuthorizeComplete(type);
				}

				@Override
				public void onAuthorizeError(String type) {
					notifyAuthorizeError(type);
				}
			});
			mQQInvoker.setGetUserInfoListener(new AuthorizeBaseInvoker.GetUserInfoListener() {
				@Override
				public void onGetUserInfoStart(String type) {
					notifyUserNameStart(type);
				}

				@Override
				public void onGetUserInfoSuccess(String type, ShareAccountInfo info) {
					// Argument order flips here: the QQ listener passes type first, while
					// GetUserNameListener takes info first.
					notifyUserNameSuccess(info, type);
				}

				@Override
				public void onGetUserInfoFailed(String type) {
					notifyUserNameFailed(type);
				}
			});
		}
		return mQQInvoker;
	}

	/**
	 * 分享给QQ好友
	 * 
	 * @param qqAppName 显示在QQ消息上的应用名
	 * @param site 来源名称
	 */
	public void shareToQQ(String title, String imageUrl, String summary, String targetUrl, String qqAppName,
			String site, ShareToQQListener listener) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", targetUrl);
		params.putString("imageUrl", imageUrl);
		params.putString("appName", qqAppName);
		params.putString("site", site);
		Tencent tencent = Tencent.createInstance(ShareConstants.QQ_APP_ID, mContext.getApplicationContext());
		// A new Tencent instance is created for each share, separate from the one getTencent
		// returns. mContext must be an Activity, or the cast throws ClassCastException.
		tencent.shareToQQ((Activity) mContext, params, new QQShareUiListener(listener));
	}

	public void shareToQZone(String title, String imageUrl, String summary, String targetUrl,
			ShareToQQListener listener) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", targetUrl);
		// Qzone takes a list of image URLs, and a blank imageUrl gives an empty list rather than
		// one blank entry.
		ArrayList<String> images = new ArrayList<String>();
		if (StringUtils.isNotBlank(imageUrl)) {
			images.add(imageUrl);
		}
		params.putStringArrayList("imageUrl", images);
		Tencent tencent = Tencent.createInstance(ShareConstants.QQ_APP_ID, mContext.getApplicationContext());
		tencent.shareToQzone((Activity) mContext, params, new QQShareUiListener(listener));
	}

	/**
	 * QQ分享结果：用户取消不回调
	 */
	private static final class QQShareUiListener implements IUiListener {
		private final ShareToQQListener listener;

		QQShareUiListener(ShareToQQListener listener) {
			this.listener = listener;
		}

		@Override
		public void onComplete(Object response) {
			if (listener != null) {
				listener.onShareToQQSuccess();
			}
		}

		@Override
		public void onError(UiError error) {
			if (listener != null) {
				listener.onShareToQQError();
			}
		}

		@Override
		public void onCancel() {
		}
	}

	// ------------------------------------------------------------------ 微信

	/**
	 * @param scene ShareConstants.WEIXIN_SHARE_FRIENDS 或 WEIXIN_SHARE_CIRCLE
	 */
	public void shareToWeixinWebPage(String title, String description, String webUrl, Bitmap thumb, int scene,
			ShareToWeixinListener listener) {
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = webUrl;
		// The page URL is the value sendToWeixin checks, so a blank webUrl reports
		// WEIXINSHARE_NOSHARECONTENT without contacting WeChat.
		sendToWeixin(page, webUrl, title, description, thumb, scene, listener);
	}

	/**
	 * @param musicDataUrl 音频地址
	 * @param musicUrl 音乐页面地址
	 */
	public void shareToWeixinMusic(String title, String description, String musicDataUrl, String musicUrl,
			Bitmap thumb, int scene, ShareToWeixinListener listener) {
		WXMusicObject music = new WXMusicObject();
		music.musicUrl = musicUrl;
		music.musicDataUrl = musicDataUrl;
		// Only musicDataUrl is checked for blankness, so musicUrl may be empty.
		sendToWeixin(music, musicDataUrl, title, description, thumb, scene, listener);
	}

	private void sendToWeixin(WXMediaMessage.IMediaObject media, String url, String title, String description,
			Bitmap thumb, int scene, ShareToWeixinListener listener) {
		int ret;
		// A new IWXAPI is created and registered for every share. The checks below run in order,
		// and the first one that fails sets the result code.
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, ShareConstants.WEIXIN_APP_ID, false);
		api.registerApp(ShareConstants.WEIXIN_APP_ID);
		if (StringUtils.isBlank(url)) {
			ret = ShareConstants.WEIXINSHARE_NOSHARECONTENT;
		} else if (!api.isWXAppInstalled()) {
			ret = ShareConstants.WEIXINSHARE_UNINSTALL;
		} else if (!api.isWXAppSupportAPI() || (scene == ShareConstants.WEIXIN_SHARE_CIRCLE
				&& api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_SDK_INT)) {
			// Two cases count as a version limit: WeChat supports no API at all, or the target is
			// the timeline and the supported API is below TIMELINE_SUPPORTED_SDK_INT. Shares to
			// friends skip the second test.
			ret = ShareConstants.WEIXINSHARE_VERSION_LIMIT;
		} else {
			WXMediaMessage msg = new WXMediaMessage(media);
			msg.title = title;
			msg.description = description;
			msg.thumbData = thumbData(thumb);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// Any scene value other than WEIXIN_SHARE_CIRCLE, including unknown values, is sent as
			// a chat session.
			req.scene = scene == ShareConstants.WEIXIN_SHARE_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;
			// A true result only means WeChat accepted the request. Whether the user finished the
			// share is not known here.
			ret = api.sendReq(req) ? ShareConstants.WEIXINSHARE_OK : ShareConstants.WEIXINSHARE_FAILED;
		}
		// The listener gets exactly one result code per call, including the early failure codes,
		// and a null listener is allowed.
		if (listener != null) {
			listener.onShareToWeixinResult(ret);
		}
	}

	/**
	 * 微信缩略图：缩到100x100以内的JPEG
	 */
	private static byte[] thumbData(Bitmap thumb) {
		// A null or recycled thumbnail leaves thumbData null, so the message goes out without a
		// preview image.
		if (thumb == null || thumb.isRecycled()) {
			return null;
		}
		// The image is stretched to exactly 100 by 100 pixels whatever its aspect ratio, then
		// compressed to JPEG at quality 85.
		Bitmap scaled = Bitmap.createScaledBitmap(thumb, 100, 100, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
		// createScaledBitmap can return the source itself when no scaling is needed, and the
		// caller still owns that bitmap, so only a separate copy is recycled.
		if (scaled != thumb) {
			scaled.recycle();
		}
		return out.toByteArray();
	}

	// ------------------------------------------------------------------ 新浪微博

	/**
	 * 授权完成后回调onAuthorizeComplete("sina_weibo")，授权保存在本地供分享和获取资料使用
	 */
	public void authorizeSinaWeiboWithSso() {
		AuthInfo authInfo = new AuthInfo(mContext, ShareConstants.SINA_APP_KEY, ShareConstants.SINA_REDIRECT_URL,
				ShareConstants.SINA_SCOPE);
		// Kept in a field because the SSO result comes back through onActivityResult, which
		// forwards non-Tencent request codes here.
		mSsoHandler = new SsoHandler((Activity) mContext, authInfo);
		mSsoHandler.authorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
				// Only a parsed token with a valid session is saved, and anything else counts as
				// an authorization error.
				if (token != null && token.isSessionValid()) {
					saveSinaToken(token);
					notifyAuthorizeComplete(ShareConstants.SHARE_ITEM_SINA_WEIBO);
					// The parked share is taken and cleared before it runs, so it runs at most
					// once. It runs after the completion callback and is skipped when cancelBind
					// was called in the meantime.
					Runnable share = mPendingSinaShare;
					mPendingSinaShare = null;
					if (share != null && !mCancelled) {
						share.run();
					}
				} else {
					// Every failure path discards the parked share, so a later authorization
					// cannot post old content.
					mPendingSinaShare = null;
					notifyAuthorizeError(ShareConstants.SHARE_ITEM_SINA_WEIBO);
				}
			}

			@Override
			public void onWeiboException(WeiboException e) {
				mPendingSinaShare = null;
				notifyAuthorizeError(ShareConstants.SHARE_ITEM_SINA_WEIBO);
			}

			@Override
			public void onCancel() {
				mPendingSinaShare = null;
				notifyAuthorizeError(ShareConstants.SHARE_ITEM_SINA_WEIBO);
			}
		});
	}

	/**
	 * 用保存的新浪授权获取用户资料，结果通过GetUserNameListener回调
	 */
	public void getSinaUserName() {
		// A missing or invalid token fails at once, without a start callback.
		final Oauth2AccessToken token = loadSinaToken();
		if (token == null) {
			notifyUserNameFailed(ShareConstants.SHARE_ITEM_SINA_WEIBO);
			return;
		}
		long uid;
		try {
			// The users API needs a numeric uid, so a null or non-numeric stored uid fails before
			// any request is made.
			uid = Long.parseLong(token.getUid());
		} catch (NumberFormatException e) {
			notifyUserNameFailed(ShareConstants.SHARE_ITEM_SINA_WEIBO);
			return;
		}
		// Start is reported only once the request goes out, and unless cancelled it is followed by
		// exactly one success or failure.
		notifyUserNameStart(ShareConstants.SHARE_ITEM_SINA_WEIBO);
		new UsersAPI(mContext, ShareConstants.SINA_APP_KEY, token).show(uid, new RequestListener() {
			@Override
			public void onComplete(String response) {
				try {
					JSONObject user = new JSONObject(response);
					ShareAccountInfo info = new ShareAccountInfo();
					info.setUid(token.getUid());
					// A null default keeps absent JSON fields null. For example, a response
					// without avatar_large leaves the large head URL null.
					info.setName(user.optString("name", null));
					info.setNickName(user.optString("screen_name", null));
					info.setHeadImageUrl(user.optString("profile_image_url", null));
					info.setHeadLargeImageUrl(user.optString("avatar_large", null));
					info.setAccessToken(token.getToken());
					notifyUserNameSuccess(info, ShareConstants.SHARE_ITEM_SINA_WEIBO);
				} catch (JSONException e) {
					notifyUserNameFailed(ShareConstants.SHARE_ITEM_SINA_WEIBO);
				}
			}

			@Override
			public void onWeiboException(WeiboException e) {
				notifyUserNameFailed(ShareConstants.SHARE_ITEM_SINA_WEIBO);
			}
		});
	}

	/**
	 * 发一条带图的新浪微博：标题、摘要、链接
	 */
	public void shareWebToWb(String title, String summary, String imageUrl, String targetUrl, Bitmap thumb) {
		// Title, summary and link are joined by single spaces, and blank parts are skipped.
		shareToSinaWeibo(joinText(title, summary, targetUrl), thumb);
	}

	/**
	 * 发一条带图的新浪微博：标题、摘要和页面地址（没有页面地址时用音频地址）
	 */
	public void shareAudioToWb(String title, String summary, String imageUrl, String audioUrl, String website,
			Bitmap thumb) {
		// website wins when it is non-blank, and only a blank website falls back to audioUrl.
		shareToSinaWeibo(joinText(title, summary, StringUtils.isNotBlank(website) ? website : audioUrl), thumb);
	}

	/**
	 * Trims each non-blank part and joins them with one space. For example, (" Hi ", "", "page")
	 * gives "Hi page", and all-blank input gives an empty string.
	 */
	private static String joinText(String... parts) {
		StringBuilder text = new StringBuilder();
		for (String part : parts) {
			if (StringUtils.isNotBlank(part)) {
				if (text.length() > 0) {
					text.append(' ');
				}
				text.append(part.trim());
			}
		}
		return text.toString();
	}

	/**
	 * 调用方在返回后即回收图片，所以先复制一份；没有有效授权时先授权再发
	 */
	private void shareToSinaWeibo(String text, Bitmap thumb) {
		// Text longer than WEIBOCONTENT_MAXNUMBER is cut to that many chars, which can cut off the
		// end of a trailing link.
		if (text.length() > ShareConstants.WEIBOCONTENT_MAXNUMBER) {
			text = text.substring(0, ShareConstants.WEIBOCONTENT_MAXNUMBER);
		}
		final String content = text;
		// The copy is immutable ARGB_8888, and a null or recycled thumb passes a null picture to
		// the upload.
		final Bitmap picture = thumb != null && !thumb.isRecycled() ? thumb.copy(Bitmap.Config.ARGB_8888, false)
				: null;
		Runnable share = new Runnable() {
			@Override
			public void run() {
				// The token is read when the Runnable runs, so a parked share picks up the token
				// saved during authorization.
				new StatusesAPI(mContext, ShareConstants.SINA_APP_KEY, loadSinaToken()).upload(content, picture, null,
						null, new RequestListener() {
							@Override
							public void onComplete(String response) {
								// Success is reported only by this broadcast, and failure is only
								// logged, with no callback.
								Intent success = new Intent("share_success_broadcast");
								success.putExtra("KEY_SHARE_ID", ShareConstants.SHARE_ITEM_SINA_WEIBO);
								mContext.sendBroadcast(success);
							}

							@Override
							public void onWeiboException(WeiboException e) {
								LogUtil.logError("ShareInvoker", "sina weibo share failed: " + e.getMessage());
							}
						});
			}
		};
		// With a valid stored token the upload starts now. Otherwise only the latest parked share
		// is kept, replacing any earlier one, and SSO starts.
		if (loadSinaToken() != null) {
			share.run();
		} else {
			mPendingSinaShare = share;
			authorizeSinaWeiboWithSso();
		}
	}

	private void saveSinaToken(Oauth2AccessToken token) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences(SINA_PREFS, Context.MODE_PRIVATE).edit();
		editor.putString("uid", token.getUid());
		editor.putString("access_token", token.getToken());
		editor.putLong("expires_time", token.getExpiresTime());
		// commit writes synchronously, so the token is stored before the completion callback and
		// the parked share read it back.
		editor.commit();
	}

	/**
	 * @return 保存的未过期授权，没有时为null
	 */
	private Oauth2AccessToken loadSinaToken() {
		SharedPreferences prefs = mContext.getSharedPreferences(SINA_PREFS, Context.MODE_PRIVATE);
		// Missing keys default to a null uid and token and an expiry of 0. Whether that counts as
		// valid is decided by isSessionValid.
		Oauth2AccessToken token = new Oauth2AccessToken(prefs.getString("uid", null),
				prefs.getString("access_token", null), prefs.getLong("expires_time", 0));
		return token.isSessionValid() ? token : null;
	}

	// ------------------------------------------------------------------ 腾讯微博

	/**
	 * 打开腾讯微博授权页，结果经onActivityResult取得用户资料后通过GetUserNameListener回调
	 */
	public void authorizeTencentWeibo() {
		OAuthV2 oAuth = new OAuthV2(ShareConstants.TENCENT_APP_KEY, ShareConstants.TENCENT_APP_SECRET,
				ShareConstants.TENCENT_REDIRECT_URL);
		Intent intent = new Intent(mContext, OAuthV2AuthorizeWebView.class);
		// The OAuthV2 goes to the web view under "oauth" and comes back under the same key in
		// onActivityResult.
		intent.putExtra("oauth", oAuth);
		((Activity) mContext).startActivityForResult(intent, REQUEST_TENCENT_WEIBO_AUTH);
	}

	/**
	 * 保存的腾讯微博授权，没有时为null
	 */
	public OAuthV2 getTencentOAuth() {
		TencentWeibo tencentWeibo = new TencentWeibo();
		// Returns the stored OAuthV2 only when loadStorage reports saved data.
		return tencentWeibo.loadStorage(mContext) ? tencentWeibo.getTencentWeiboUserInfo().getOAuth() : null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_TENCENT_WEIBO_AUTH) {
			OAuthV2 oAuth = null;
			// Only the web view's own RESULT_CODE with data is read. Any other result leaves oAuth
			// null and ends in the failure callback.
			if (resultCode == OAuthV2AuthorizeWebView.RESULT_CODE && data != null) {
				oAuth = (OAuthV2) data.getSerializableExtra("oauth");
			}
			// Status 0 is the only accepted outcome, and the session is saved before the profile
			// request starts.
			if (oAuth != null && oAuth.getStatus() == 0) {
				TencentWeibo.saveStorage(mContext, oAuth);
				getTencentWeiboUserInfo(oAuth);
			} else {
				notifyUserNameFailed(ShareConstants.SHARE_ITEM_TENCENT_WEIBO);
			}
		} else if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 在工作线程获取腾讯微博用户资料，回调也在工作线程上
	 */
	private void getTencentWeiboUserInfo(final OAuthV2 oAuth) {
		notifyUserNameStart(ShareConstants.SHARE_ITEM_TENCENT_WEIBO);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject result = new JSONObject(new UserAPI("2.a", mContext).info(oAuth, "json"));
					JSONObject data = result.optJSONObject("data");
					// A missing ret reads as -1, so anything but ret 0 together with a data object
					// is a failure.
					if (result.optInt("ret", -1) != 0 || data == null) {
						notifyUserNameFailed(ShareConstants.SHARE_ITEM_TENCENT_WEIBO);
						return;
					}
					ShareAccountInfo info = new ShareAccountInfo();
					// The uid is the OAuth openid, and this path sets no large head image.
					info.setUid(oAuth.getOpenid());
					info.setName(data.optString("name", null));
					info.setNickName(data.optString("nick", null));
					info.setHeadImageUrl(data.optString("head", null));
					info.setAccessToken(oAuth.getAccessToken());
					notifyUserNameSuccess(info, ShareConstants.SHARE_ITEM_TENCENT_WEIBO);
				} catch (IOException e) {
					notifyUserNameFailed(ShareConstants.SHARE_ITEM_TENCENT_WEIBO);
				} catch (JSONException e) {
					notifyUserNameFailed(ShareConstants.SHARE_ITEM_TENCENT_WEIBO);
				}
			}
		}).start();
	}

	// ------------------------------------------------------------------ 回调

	private void notifyAuthorizeComplete(String type) {
		// Each notify* method checks mCancelled first and tolerates a listener that was never set.
		// These five methods are the only places the two listeners are called.
		if (!mCancelled && mAuthorizeResultListener != null) {
			mAuthorizeResultListener.onAuthorizeComplete(type);
		}
	}

	private void notifyAuthorizeError(String type) {
		if (!mCancelled && mAuthorizeResultListener != null) {
			mAuthorizeResultListener.onAuthorizeError(type);
		}
	}

	private void notifyUserNameStart(String type) {
		if (!mCancelled && mGetUserNameListener != null) {
			mGetUserNameListener.onGetUserNameStart(type);
		}
	}

	private void notifyUserNameSuccess(ShareAccountInfo info, String type) {
		if (!mCancelled && mGetUserNameListener != null) {
			mGetUserNameListener.onGetUserNameSuccess(info, type);
		}
	}

	private void notifyUserNameFailed(String type) {
		if (!mCancelled && mGetUserNameListener != null) {
			mGetUserNameListener.onGetUserNameFailed(type);
		}
	}
}
