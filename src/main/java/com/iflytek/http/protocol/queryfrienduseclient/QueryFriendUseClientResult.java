/*
 * A plain result that carries one WeiboFriends group in a public field, null until a parser or
 * caller sets it.
 */
package com.iflytek.http.protocol.queryfrienduseclient;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;

/**
 * 查询好友中谁在用本应用 结果：已注册的好友
 */
public class QueryFriendUseClientResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public WeiboFriends mFriends;
}
