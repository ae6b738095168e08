/*
 * Holds the user home page reply as QueryMainPageParser fills it. Counters missing from the reply
 * stay 0, the follow flag stays false, and the account stays null.
 */
package com.iflytek.http.protocol.querymainpage;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;

/**
 * 用户主页 结果
 */
public class QueryMainPageResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public AccountInfo mAccountInfo;

    /** 制作的铃声数 */
    public int mMake;

    /** 喜欢的铃声数 */
    public int mLike;

    /** 他关注的人数 */
    public int mMyEnjoyUserCount;

    /** 关注他的人数 */
    public int mEnjoyMeCount;

    /** 当前用户是否已关注他 */
    public boolean mIsEnjoyTA;
}
