/*
 * Serializable holder of three public user-profile strings: openid, nickname and headimgurl.
 */
package com.iflytek.http.bean;

import java.io.Serializable;

/**
 * 微信用户信息
 */
public class WxUserInfoBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String openid;
	public String nickname;
	public String headimgurl;
}
