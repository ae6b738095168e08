/*
 * Login response: the account, the business info and the free-trial tips sit in public fields with
 * plain accessors. mCoin holds the coins awarded for this login as an int and is 0 when unset.
 */
package com.iflytek.http.protocol.login;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;

/**
 * 登录结果：账号信息、业务信息、免费试用提示与奖励金币
 */
public class LoginResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * Public as well as reachable through get and set methods; both paths touch the same field,
     * and nothing is copied.
     */
    public AccountInfo mAccountInfo;
    public UserBussnessInfo mUserBussnessInfo;
    public FreeTips mFreeTips;
    /** 本次登录奖励的金币 */
    public int mCoin;

    public AccountInfo getAccountInfo() {
        return mAccountInfo;
    }

    public void setAccountInfo(AccountInfo info) {
        mAccountInfo = info;
    }

    public UserBussnessInfo getUserBussnessInfo() {
        return mUserBussnessInfo;
    }

    public void setUserBussnessInfo(UserBussnessInfo info) {
        mUserBussnessInfo = info;
    }

    public void setFreeTips(FreeTips freeTips) {
        mFreeTips = freeTips;
    }
}
