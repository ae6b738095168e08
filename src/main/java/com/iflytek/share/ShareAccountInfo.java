/*
 * Mutable profile holder that ShareInvoker fills field by field. Any field a provider's response
 * does not set stays null.
 */
package com.iflytek.share;

/**
 * 第三方账号（微博、QQ）授权后取得的用户资料
 */
public class ShareAccountInfo {
	/**
	 * Sina Weibo fills this with the token's uid, and Tencent Weibo with the OAuth openid.
	 */
	private String uid;
	private String name;
	private String nickName;
	private String headImageUrl;
	/**
	 * Only the Sina Weibo lookup in ShareInvoker sets this, so Tencent Weibo profiles leave it
	 * null.
	 */
	private String headLargeImageUrl;
	private String accessToken;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/** 头像小图地址 */
	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	/** 头像大图地址 */
	public String getHeadLargeImageUrl() {
		return headLargeImageUrl;
	}

	public void setHeadLargeImageUrl(String headLargeImageUrl) {
		this.headLargeImageUrl = headLargeImageUrl;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
