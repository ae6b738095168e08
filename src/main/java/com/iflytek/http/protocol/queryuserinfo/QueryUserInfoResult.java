/*
 * Holds the outcome of a user-info query: the status from BaseResult plus an account part and a
 * business part, each null until its setter is called.
 */
package com.iflytek.http.protocol.queryuserinfo;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;

/**
 * 查询用户信息的结果：账号信息与业务信息
 */
public class QueryUserInfoResult extends BaseResult
{
    /**
     * Fixed serialization version, so stored instances keep matching while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private AccountInfo mAccountInfo;

    private UserBussnessInfo mUserBussnessInfo;

    public AccountInfo getAccountInfo()
    {
        return mAccountInfo;
    }

    public void setAccountInfo(AccountInfo info)
    {
        mAccountInfo = info;
    }

    public UserBussnessInfo getUserBussnessInfo()
    {
        return mUserBussnessInfo;
    }

    public void setUserBussnessInfo(UserBussnessInfo info)
    {
        mUserBussnessInfo = info;
    }
}
