/*
 * Holds the WeChat user info returned by an auth query.
 */
package com.iflytek.http.protocol.wxauth;

import com.iflytek.http.bean.WxUserInfoBean;
import com.iflytek.http.protocol.BaseResult;

public class QueryWxAuthResult extends BaseResult {

	/** 微信用户信息 */
	public WxUserInfoBean mUserInfo;
}
