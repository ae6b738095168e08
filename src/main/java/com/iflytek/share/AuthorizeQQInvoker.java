/*
 * Drives QQ login, logout and profile lookup through the Tencent SDK, and reports results through
 * listeners and helpers of AuthorizeBaseInvoker. authorizeQQ stores the token on the shared
 * Tencent instance and in QQConfigCache. getQQUserInfo reuses that instance, or rebuilds one from
 * the cache, before querying the profile. Each SDK reply is handled by a BaseUiListener whose
 * type, login or get_simple_userinfo, picks the branch that runs.
 */
package com.iflytek.share;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.iflytek.share.qq.QQConfigCache;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizeQQInvoker extends AuthorizeBaseInvoker {
	private Tencent mTencent;
	
	public AuthorizeQQInvoker(Context context){
		super(context);
	}

	public void authorizeQQ(){
		mTencent = Tencent.createInstance(ShareConstants.QQ_APP_ID, mContext.getApplicationContext());
		// The context is cast to Activity, so this invoker must be built with an Activity; any
		// other Context throws ClassCastException here.
		mTencent.login((Activity)mContext, "all", new BaseUiListener("login"));
		
	}
	
	public void logoutQQ() {
		mTencent = Tencent.createInstance(ShareConstants.QQ_APP_ID, mContext.getApplicationContext());
		if (mTencent != null && mTencent.isSessionValid()) {
				mTencent.logout(mContext);
		}
		
		// Stored credentials are cleared even when no valid session existed.
		QQConfigCache.clearStorage(mContext);
	}

	public Tencent getTencent(){
		return mTencent;
	}
	
	private class BaseUiListener implements IUiListener {
		/**
		 * Chooses the reply branch; a type other than login or get_simple_userinfo is ignored.
		 */
		String mType;
		public BaseUiListener(String type){
			mType = type;
		}

		/**
		 * Cancellation notifies neither listener.
		 */
		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
			JSONObject jo = (JSONObject) response;
			doComplete(jo);
		}

		public void doComplete(JSONObject values) {
			if("login".equalsIgnoreCase(mType)){
				if(values != null){
					try {
						// A missing field throws JSONException, which is reported as an
						// authorization error.
						String token = values.getString("access_token");
						String expires = values.getString("expires_in");
						String openId = values.getString("openid");
						if(token != null && expires != null && openId != null){
							// The token goes onto the live instance and into QQConfigCache, so a
							// later getQQUserInfo in a new invoker can restore it.
							mTencent.setAccessToken(token, expires);
							mTencent.setOpenId(openId);
							QQConfigCache.saveStorage(mContext, openId, token, expires);
							if(mAuthorizeResultListener != null){
								mAuthorizeResultListener.onAuthorizeComplete(ShareConstants.SHARE_ITEM_QQ);
							}
						}else {
							if(mAuthorizeResultListener != null){
								mAuthorizeResultListener.onAuthorizeError(ShareConstants.SHARE_ITEM_QQ);
							}
						}
					} catch (JSONException e) {
						if(mAuthorizeResultListener != null){
							mAuthorizeResultListener.onAuthorizeError(ShareConstants.SHARE_ITEM_QQ);
						}
						return;
					}
				}else {
					if(mAuthorizeResultListener != null){
						mAuthorizeResultListener.onAuthorizeError(ShareConstants.SHARE_ITEM_QQ);
					}
				}
			}else if("get_simple_userinfo".equalsIgnoreCase(mType)){
				if(values == null){
					getUserInfoFailed(ShareConstants.SHARE_ITEM_QQ);
					return;
				}
				try {
					// Any nonzero ret means the lookup failed, whatever fields came back.
					int ret = values.getInt("ret");
					if (ret != 0) {
						getUserInfoFailed(ShareConstants.SHARE_ITEM_QQ);
						return;
					}
					if (mTencent.getOpenId() == null || mTencent.getAccessToken() == null) {
						getUserInfoFailed(ShareConstants.SHARE_ITEM_QQ);
						return;
					}
					ShareAccountInfo shareInfo = new ShareAccountInfo();
					try {
						String nickName= values.getString("nickname");
						shareInfo.setName(nickName);
						shareInfo.setNickName(nickName);
						shareInfo.setHeadImageUrl(values.getString("figureurl_1"));
						shareInfo.setHeadLargeImageUrl(values.getString("figureurl_2"));
						// The profile's uid is the openid from login, not a field of this reply.
						shareInfo.setUid(mTencent.getOpenId());
						shareInfo.setAccessToken(mTencent.getAccessToken());
						getUserInfoSuccess(ShareConstants.SHARE_ITEM_QQ, shareInfo);
					} catch (JSONException e) {
						getUserInfoFailed(ShareConstants.SHARE_ITEM_QQ);
						e.printStackTrace();
					}
				} catch (JSONException e1) {
					getUserInfoFailed(ShareConstants.SHARE_ITEM_QQ);
					return;
				}
			}
		}

		@Override
		public void onError(UiError e) {
			if("login".equalsIgnoreCase(mType)){
				if(mAuthorizeResultListener != null){
					mAuthorizeResultListener.onAuthorizeError(ShareConstants.SHARE_ITEM_QQ);
				}
			}else if("get_simple_userinfo".equalsIgnoreCase(mType)){
				getUserInfoFailed(ShareConstants.SHARE_ITEM_QQ);
			}
		}
	}
	
	public void getQQUserInfo(){
		// A fresh invoker has no instance, so credentials must come from QQConfigCache; without
		// them the lookup fails at once.
		if(mTencent == null){
			mTencent = Tencent.createInstance(ShareConstants.QQ_APP_ID, mContext.getApplicationContext());
			if(!QQConfigCache.loadStorage(mContext, mTencent)){
				getUserInfoFailed(ShareConstants.SHARE_ITEM_QQ);
				return;
			}
		}
        if (mTencent.isSessionValid()
                && mTencent.getQQToken() != null) {
            UserInfo info = new UserInfo(mContext, mTencent.getQQToken());
            info.getUserInfo(new BaseUiListener("get_simple_userinfo"));
            if(mGetUserInfoListener != null){
            	mGetUserInfoListener.onGetUserInfoStart(ShareConstants.SHARE_ITEM_QQ);
            }
            // After the request starts, message 1 carrying the QQ channel id is scheduled on the
            // base class handler to arrive GETUSERINFO_TIMEOUT_TIME later.
            Message msg = Message.obtain(mMyHandler, 1, ShareConstants.SHARE_ITEM_QQ);
            mMyHandler.sendMessageDelayed(msg, GETUSERINFO_TIMEOUT_TIME);
        } else {
        	getUserInfoFailed(ShareConstants.SHARE_ITEM_QQ);
        }
	}
}
