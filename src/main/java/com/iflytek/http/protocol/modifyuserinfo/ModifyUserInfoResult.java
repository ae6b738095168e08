/*
 * Response to a profile change, carrying the updated user info and account info in private fields.
 * The accessors are final, so subclasses cannot override them.
 */
package com.iflytek.http.protocol.modifyuserinfo;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.UserInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;

/**
 * 修改用户信息 结果：修改后的用户信息与帐号信息
 */
public class ModifyUserInfoResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private UserInfo mUserInfo;

    private AccountInfo mAccountInfo;

    public final void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    public final AccountInfo getAccountInfo() {
        return mAccountInfo;
    }

    /**
     * Stored as given without copying, so later changes to the object show through getAccountInfo.
     */
    public final void setAccountInfo(AccountInfo accountInfo) {
        mAccountInfo = accountInfo;
    }
}
