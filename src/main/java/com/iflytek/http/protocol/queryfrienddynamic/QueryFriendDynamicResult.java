/*
 * A paged result of friend activity entries. The public list starts out empty rather than null,
 * addDymItem appends in call order, and size and isEmpty read that same list.
 */
package com.iflytek.http.protocol.queryfrienddynamic;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;

/**
 * 分页的好友动态列表
 */
public class QueryFriendDynamicResult extends BasePageResult {

    private static final long serialVersionUID = 1L;

    public ArrayList<FriendsDymInfo2> mDymList = new ArrayList<FriendsDymInfo2>();

    public final void addDymItem(FriendsDymInfo2 item) {
        mDymList.add(item);
    }

    public final int size() {
        return mDymList.size();
    }

    public final boolean isEmpty() {
        return mDymList.isEmpty();
    }
}
