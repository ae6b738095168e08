/*
 * Holds the user info and account info returned after an avatar upload, each behind a getter and a
 * setter. Both are null until set.
 */
package com.iflytek.http.protocol.uploadusericon;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.UserInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;

/**
 * 上传用户头像的结果：更新后的用户信息与账号信息
 */
public class UploadUserIconResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private UserInfo mUserInfo;

	private AccountInfo mAccountInfo;

	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		mUserInfo = userInfo;
	}

	public AccountInfo getAccountInfo() {
		return mAccountInfo;
	}

	public void setAccountInfo(AccountInfo accountInfo) {
		mAccountInfo = accountInfo;
	}
}
